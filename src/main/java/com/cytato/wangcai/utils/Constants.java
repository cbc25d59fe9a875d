/*
 * Holds the server base address and the full request URLs that the app's OkGo calls use. Every URL
 * is the base address plus one index.php path. Its query selects the appapi module, a controller
 * such as job, company, personal, resume or im, and an action. Callers send any further data as
 * request parameters, as the rong classes do with uid, or with formuid, touid and message. All
 * endpoints are built from SERVER when the class initializes, so changing that one field points
 * the whole app elsewhere. Apart from CURRENT_VERSION, every member is a static final String.
 */
package com.cytato.wangcai.utils;

/**
 * 存储常用量
 */
public class Constants {

    // 服务器地址
    public static final String SERVER = "http://jobs-server.example";

    /**
     * Unlike the other URLs, this one ends with an empty action parameter. A caller must append
     * the action name before using it; used as is, the request names no action.
     */
    public static final String INDEX = SERVER + "/index.php?m=appapi&c=index&a=";

    /**
     * Index action of the resume controller; RESUME_SHOW and the RESUME_DOWN URLs below reach
     * other actions of the same controller.
     */
    public static final String RESUME = SERVER + "/index.php?m=appapi&c=resume&a=index";

    /**
     * Index action of the job controller; the detail, favorite, apply and contact URLs further
     * down share this controller.
     */
    public static final String JOB = SERVER + "/index.php?m=appapi&c=job&a=index";

    /**
     * Routed to the job controller's com_show action, not to the company controller.
     */
    public static final String COM_SHOW = SERVER + "/index.php?m=appapi&c=job&a=com_show";

    /**
     * Part-time listings use the parttime controller; its job_show and apply actions appear in
     * PART_TIME_JOB_SHOW and PART_TIME_JOB_APPLY.
     */
    public static final String PART_TIME_JOB = SERVER + "/index.php?m=appapi&c=parttime&a=index";

    /**
     * Index action of the store controller; the store detail, apply, transfer and tenement URLs
     * below go to the same controller.
     */
    public static final String STORE_JOB = SERVER + "/index.php?m=appapi&c=store&a=index";

    /**
     * Uses the gworker controller, which WORKER_JOB_SHOW and WORKER_JOB_APPLY share.
     */
    public static final String WORKER_JOB = SERVER + "/index.php?m=appapi&c=gworker&a=index";

    /**
     * Index action of the company controller; the job management, resume, service and info URLs
     * below that start with COMPANY go to this same controller.
     */
    public static final String COMPANY = SERVER + "/index.php?m=appapi&c=company&a=index";

    /**
     * Index action of the personal controller; the resume, applied, interview, favorites and
     * attention URLs below go to this controller.
     */
    public static final String PERSONAL = SERVER + "/index.php?m=appapi&c=personal&a=index";

    /**
     * Unlike every other member, this is a mutable double rather than a final String. Code can
     * reassign it at run time and compare it numerically, for example 1.0 < 1.1.
     */
    public static double CURRENT_VERSION = 1.0;
    // 意见反馈
    public static final String FEEDBACK = SERVER + "/index.php?m=appapi&c=index&a=feedback";

    // 检查更新
    public static final String UPDATE = SERVER + "/index.php?m=appapi&c=index&a=update";

    /****************************** 收藏相关 ********************************/
    // 收藏列表
    public static final String JOB_FAV = SERVER + "/index.php?m=appapi&c=job&a=job_fav";
    // 职位收藏并取消收藏
    public static final String JOB_CHECK_FAV = SERVER + "/index.php?m=appapi&c=job&a=job_check_fav";
    // 兼职详情
    public static final String PART_TIME_JOB_SHOW = SERVER + "/index.php?m=appapi&c=parttime&a=job_show";
    // 兼职申请
    public static final String PART_TIME_JOB_APPLY = SERVER + "/index.php?m=appapi&c=parttime&a=apply";
    // 门店详情
    public static final String STORE_JOB_SHOW = SERVER + "/index.php?m=appapi&c=store&a=job_show";
    // 门店申请
    public static final String STORE_JOB_APPLY = SERVER + "/index.php?m=appapi&c=store&a=apply";
    // 门店转让
    public static final String STORE_TRANSFER = SERVER + "/index.php?m=appapi&c=store&a=transfer";
    // 门店出租
    public static final String STORE_TENEMENT = SERVER + "/index.php?m=appapi&c=store&a=tenement";
    // 计加工职位详情
    public static final String WORKER_JOB_SHOW = SERVER + "/index.php?m=appapi&c=gworker&a=job_show";
    // 计加工申请
    public static final String WORKER_JOB_APPLY = SERVER + "/index.php?m=appapi&c=gworker&a=apply";
    // 简历详情
    public static final String RESUME_SHOW = SERVER + "/index.php?m=appapi&c=resume&a=show";
    // 职位投递
    public static final String JOB_APPLY = SERVER + "/index.php?m=appapi&c=job&a=job_apply";
    // 职位详情
    public static final String JOB_SHOW = SERVER + "/index.php?m=appapi&c=job&a=job_show";
    // 联系方式
    public static final String JOB_CONTACT = SERVER + "/index.php?m=appapi&c=job&a=job_contact";
    // 职位刷新 - 获取供选刷新职位
    public static final String COMPANY_JOBS_REFRESH = SERVER + "/index.php?m=appapi&c=company&a=jobs_refresh";
    // 职位刷新 - 职位刷新
    public static final String COMPANY_JOBS_REFRESH_CONFIRM = SERVER + "/index.php?m=appapi&c=company&a=jobs_refresh_confirm";
    // 收取简历 - 获取简历信息
    public static final String RESUME_DOWN = SERVER + "/index.php?m=appapi&c=resume&a=down_resume";
    // 收取简历 - 收取简历
    public static final String RESUME_DOWN_CONFIRM = SERVER + "/index.php?m=appapi&c=resume&a=down_resume_confirm";
    // 收取简历 - 判断是否可以下载简历
    public static final String RESUME_CHECK_DOWN = SERVER + "/index.php?m=appapi&c=resume&a=check_down_resume";
    // 添加简历
    public static final String PERSONAL_ADD_RESUME = SERVER + "/index.php?m=appapi&c=personal&a=add_resume";
    // 编辑简历
    public static final String PERSONAL_EDIT_RESUME = SERVER + "/index.php?m=appapi&c=personal&a=edit_resume";
    // 删除职位
    public static final String COMPANY_JOBS_DEL = SERVER + "/index.php?m=appapi&c=company&a=jobs_del";
    // 发布职位
    public static final String COMPANY_ADD_JOBS = SERVER + "/index.php?m=appapi&c=company&a=add_jobs";
    // 编辑职位
    public static final String COMPANY_EDIT_JOBS = SERVER + "/index.php?m=appapi&c=company&a=edit_jobs";
    // 关闭职位
    public static final String COMPANY_JOBS_CLOSE = SERVER + "/index.php?m=appapi&c=company&a=jobs_close";
    // 刷新简历
    public static final String PERSONAL_REFRESH = SERVER + "/index.php?m=appapi&c=personal&a=refresh_resume";
    // 刷新全部职位
    public static final String COMPANY_REFRESH = SERVER + "/index.php?m=appapi&c=company&a=refresh_jobs_all";
    // 停止招聘
    public static final String COMPANY_JOBS_DISPLAY = SERVER + "/index.php?m=appapi&c=company&a=jobs_display";
    // 投递内容 （已投递的）
    public static final String PERSONAL_APPLIED = SERVER + "/index.php?m=appapi&c=personal&a=applied";
    // 删除 取消投递
    public static final String PERSONAL_APPLIED_DEL = SERVER + "/index.php?m=appapi&c=personal&a=applied_del";
    // 面试邀请
    public static final String PERSONAL_INTERVIEW = SERVER + "/index.php?m=appapi&c=personal&a=interview";
    // 删除面试邀请
    public static final String PERSONAL_INTERVIEW_DEL = SERVER + "/index.php?m=appapi&c=personal&a=interview_del";
    // 收藏的企业
    public static final String PERSONAL_FAVORITE = SERVER + "/index.php?m=appapi&c=personal&a=favorites";
    // 取消收藏的企业
    public static final String PERSONAL_FAVORITE_DEL = SERVER + "/index.php?m=appapi&c=personal&a=favorites_del";
    // 谁看过我 （关注我的人）
    public static final String PERSONAL_ATTENTION = SERVER + "/index.php?m=appapi&c=personal&a=attention_me";
    // 删除谁看过我 （关注我的人）
    public static final String PERSONAL_ATTENTION_DEL = SERVER + "/index.php?m=appapi&c=personal&a=attention_me_del";
    // 企业收到的职位申请
    public static final String COMPANY_JOBS_APPLIED = SERVER + "/index.php?m=appapi&c=company&a=jobs_apply";
    // 删除职位申请
    public static final String COMPANY_JOBS_APPLIED_DEL = SERVER + "/index.php?m=appapi&c=company&a=jobs_apply_del";
    // 面试邀请 （邀请面试）
    public static final String COMPANY_JOBS_INTERVIEW = SERVER + "/index.php?m=appapi&c=company&a=jobs_interview";
    // 删除面试邀请
    public static final String COMPANY_JOBS_INTERVIEW_DEL = SERVER + "/index.php?m=appapi&c=company&a=jobs_interview_del";
    // 收藏的求职 （收藏的人）
    public static final String COMPANY_RESUMES_FAVORITE = SERVER + "/index.php?m=appapi&c=company&a=resume_favorites";
    // 删除收藏的求职 （收藏的人）
    public static final String COMPANY_RESUMES_FAVORITE_DEL = SERVER + "/index.php?m=appapi&c=company&a=resume_favorites_del";
    // 下载简历
    public static final String COMPANY_RESUMES_DOWN = SERVER + "/index.php?m=appapi&c=company&a=resume_down";

    /****************************** 消息相关 ********************************/
    // 收信箱
    public static final String MESSAGE_PMS_LIST = SERVER + "/index.php?m=appapi&c=index&a=pms_list";
    // 消息详情
    public static final String MESSAGE_PMS_SHOW = SERVER + "/index.php?m=appapi&c=index&a=pms_show";
    // 判断是否有未读消息
    public static final String MESSAGE_PMS_COUNT = SERVER + "/index.php?m=appapi&c=index&a=pms_count";

    /****************************** 融云相关 ********************************/
    // 获取融云用户信息
    public static final String RONG_USER_INFO = SERVER + "/index.php?m=appapi&c=im&a=get_user_info";
    // 加入消息到数据库
    public static final String RONG_ADD_MESSAGE = SERVER + "/index.php?m=appapi&c=im&a=add_message";

    /****************************** 招聘服务相关 ********************************/
    // 企业招聘服务 - 服务信息
    public static final String COMPANY_SERVICE = SERVER + "/index.php?m=appapi&c=company&a=service";
    // 企业招聘服务 - 企业信息
    public static final String COMPANY_INFO = SERVER + "/index.php?m=appapi&c=company&a=com_info";

}
