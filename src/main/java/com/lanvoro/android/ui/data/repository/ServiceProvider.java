/*
 * Gives callers one static entry point for each service and repository, with every method
 * delegating to that type's static getInstance(). It holds no state and builds nothing itself, so
 * callers get whatever sharing each getInstance provides. Service and repository accessors sit
 * side by side, and three of the returned types come from the ui.mvp.model package rather than
 * this one.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.ui.mvp.model.FansService;
import com.lanvoro.android.ui.mvp.model.FocusService;
import com.lanvoro.android.ui.mvp.model.SearchService;

/**
 * 服务提供者
 */
public class ServiceProvider {
    
    // 群组服务
    public static GroupService getGroupService() {
        // GroupService and GroupRepository are separate types with separate accessors; this one
        // returns the service with the group, circle and user search methods.
        return GroupService.getInstance();
    }
    
    /**
     * Callers get a GroupRepository.
     */
    public static GroupRepository getGroupRepository() {
        return GroupRepository.getInstance();
    }
    
    public static UserSearchRepository getUserSearchRepository() {
        return UserSearchRepository.getInstance();
    }
    
    public static UserRepository getUserRepository() {
        return UserRepository.getInstance();
    }
    
    public static CircleRepository getCircleRepository() {
        return CircleRepository.getInstance();
    }
    
    public static VersionRepository getVersionRepository() {
        return VersionRepository.getInstance();
    }
    
    // 设置服务
    public static SettingService getSettingService() {
        return SettingService.getInstance();
    }
    
    public static SubmitRepository getSubmitRepository() {
        return SubmitRepository.getInstance();
    }
    
    // 评论服务
    public static CommentRepository getCommentService() {
        // Despite its method name, this returns a CommentRepository; the class has no
        // CommentService accessor.
        return CommentRepository.getInstance();
    }
    
    // 消息服务
    public static MessageService getMessageService() {
        return MessageService.getInstance();
    }
    
    // 圈子服务
    public static CircleService getCircleService() {
        // Returns the shared CircleService, whose list methods all tag items by mod_id.
        return CircleService.getInstance();
    }
    
    public static CircleFeedRepository getCircleFeedRepository() {
        return CircleFeedRepository.getInstance();
    }
    
    // 活动服务
    public static ActivityService getActivityService() {
        // ActivityService.loadCircles uses a different endpoint from CircleService.loadCircles, so
        // the two accessors are not interchangeable.
        return ActivityService.getInstance();
    }
    
    public static EventRepository getEventRepository() {
        return EventRepository.getInstance();
    }
    
    // 用户登录服务
    public static UserLoginService getUserLoginService() {
        return UserLoginService.getInstance();
    }
    
    // 上传服务
    public static UploadService getUploadService() {
        return UploadService.getInstance();
    }
    
    // 空服务
    public static EmptyService getEmptyService() {
        // EmptyService exposes only its instance, so this accessor yields an object with no
        // operations.
        return EmptyService.getInstance();
    }
    
    // 内容服务
    public static ContentService getContentService() {
        return ContentService.getInstance();
    }
    
    public static AccountService getAccountService() {
        return AccountService.getInstance();
    }
    
    public static VideoRepository getVideoRepository() {
        return VideoRepository.getInstance();
    }
    
    public static DanmakuRepository getDanmakuRepository() {
        return DanmakuRepository.getInstance();
    }
    
    // 注册服务
    public static RegisterService getRegisterService() {
        return RegisterService.getInstance();
    }
    
    public static CoinRepository getCoinRepository() {
        return CoinRepository.getInstance();
    }
    
    // 任务服务
    public static TaskService getTaskService() {
        return TaskService.getInstance();
    }
    
    // 排行榜服务
    public static RankService getRankService() {
        return RankService.getInstance();
    }
    
    // URL解析服务
    public static UrlAnalysisService getUrlAnalysisService() {
        return UrlAnalysisService.getInstance();
    }
    
    // 屏蔽列表服务
    public static ShieldService getShieldService() {
        return ShieldService.getInstance();
    }

    public static FansService getFansService() {
        return FansService.getInstance();
    }

    public static FocusService getFocusService() {
        return FocusService.getInstance();
    }

    /**
     * Named getSearchModel, but it returns the shared SearchService like the other service
     * accessors.
     */
    public static SearchService getSearchModel() {
        return SearchService.getInstance();
    }
}
