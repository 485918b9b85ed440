/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.IDataSource (not served by
 * any registry): the source a parser loads; DanmakuJsonParser reads JSONSource's data().
 */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
