/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.IDataSource (not served by
 * any registry): the source a parser loads (JSONSource).
 */
package master.flame.danmaku.danmaku.parser;

/**
 * Has no data() or release() here, unlike DanmakuFlameMaster's.
 */
public interface IDataSource<T> {
}
