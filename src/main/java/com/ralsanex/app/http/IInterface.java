/*
 * Holds the constants shared by the HTTP layer: endpoint URLs built by prefixing
 * LeimConfig.httpBaseUrl, the field names used in requests and responses, and code values that are
 * mostly sent as strings. Nested interfaces group these per endpoint. Several of them extend
 * IIMCommon and so inherit its common keys, such as status, msg, data and auth. Interface fields
 * are implicitly public static final, and each URL is fixed when its interface is initialized, so
 * a later change to httpBaseUrl is not picked up.
 */
package com.ralsanex.app.http;

import com.ralsanex.comm.LeimConfig;

/**
 * 接口
 */
public interface IInterface {

    /**
     * Flags are sent as the strings "1" and "0", not as booleans.
     */
    String TRUE = "1";
    String FALSE = "0";

    /**
     * 操作系统
     */
    String DEVICE_OS = "android";
    /**
     * token是否有效
     */
    String TOKEN_VALID = "token_valid";
    /**
     * 消息ID
     */
    String MESSAGE_ID = "msgId";

    /**
     * 扩展数据
     */
    String EXT_DATA = "data";

    // 系统扩展消息的类型
    /**
     * 推送消息
     */
    String PUSH_TYPE = "push_type";
    /**
     * A further system extension type, alongside push_type, async_type and chat_type.
     */
    String PRESENT_TYPE = "present_type";
    /**
     * 同步消息
     */
    String ASYNC_TYPE = "async_type";
    /**
     * 聊天消息
     */
    String CHAT_TYPE = "chat_type";

    /**
     * 消息来源
     */
    String SOURCE_GROUP = "@group";
    String NEW_HOUSE_SUFFIX = "/newhouse";
    String OPEN_SUFFIX = "/open";
    /**
     * 消息来源-新房
     */
    String NEW_HOUSE_TYPE = SOURCE_GROUP + NEW_HOUSE_SUFFIX;
    /**
     * 消息来源-二手房
     */
    String OPEN_TYPE = SOURCE_GROUP + OPEN_SUFFIX;

    /**
     * 客户端类型
     */
    interface DeviceOsType {
        /**
         * android
         */
        String android = "1";
        /**
         * ios
         */
        String ios = "2";
        /**
         * pc
         */
        String web_pc = "3";
        /**
         * touch
         */
        String web_touch = "4";
        /**
         * 其他
         */
        String other = "5";

    }

    /**
     * 用户角色
     */
    interface UsrRole {
        /**
         * 个人用户
         */
        String client = "1";
        /**
         * 客服
         */
        String customer_service = "2";
        /**
         * 置业顾问
         */
        String consultants = "3";
    }

    /**
     * 验证版本 1绑定关系 2订阅消息 3最近会话 （暂时只有这3个参数）
     */
    interface ASYNC {
        /**
         * 绑定关系
         */
        int async_relation = 1;
        /**
         * 订阅消息
         */
        int async_subscribe = 2;
        /**
         * 最近会话
         */
        int async_recent_message = 3;
    }

    /**
     * 用户登录(客户端调用)
     */
    interface Register {
        /**
         * Paths are appended to LeimConfig.httpBaseUrl with no separator, so the base URL must end
         * with "/". IRegisteredUser.PATH points at this same "user/get" endpoint.
         */
        String PATH = LeimConfig.httpBaseUrl + "user/get";

        /**
         * The request sends the login name under the key userName, while the returned entity reads
         * USER_NAME, the lowercase username.
         */
        String SENDER_ID = "userName";

        /**
         * Sent next to SENDER_ID to name the previous user name.
         */
        String OLD_SENDER_ID = "oldUserName";

        /**
         * This is the same equipmentType key as REFRESH_TOKEN.PARAM_EQUIPMENTTYPE.
         */
        String DEVICE_OS_TYPE = "equipmentType";
        // 注册 个人
        String USER_TYPE = "userType";

        /**
         * 是否是匿名用户
         */
        String ANONYMOUS = "isAnonymous";

        /**
         * 用户uid，设备登录状态获取用户信息需要传入
         */
        String UID = "uid";

        /**
         * 失败提示语
         */
        String ERROR_MESSAGE = "err_message";
        /**
         * 失败
         */
        String ERROR_CODE = "err_code";
        /**
         * This is the same clientToken key as REFRESH_TOKEN.CLIENTTOKEN and
         * IRegisteredUser.CLIENT_TOKEN.
         */
        String CLIENT_TOKEN = "clientToken";

        /**
         * 返回实体信息
         */
        String USER_NAME = "username";
    }

    /**
     * 刷新token(API调用)
     */
    interface REFRESH_TOKEN {

        /**
         * Joined the same way as Register.PATH, giving httpBaseUrl followed by user/client/token.
         */
        String PATH = LeimConfig.httpBaseUrl + "user/client/token";
        /**
         * im 账号id
         */
        String PARAM_IMID = "imId";

        /**
         * 设备类型
         */
        String PARAM_EQUIPMENTTYPE = "equipmentType";
        /**
         * 返回值client_token对应字段
         */
        String CLIENTTOKEN = "clientToken";
    }

    /**
     * 同步关系
     */
    interface SYNC_RELATION {
        /**
         * Endpoint for the relation sync, the case that ASYNC.async_relation numbers as 1.
         */
        String PATH = LeimConfig.httpBaseUrl + "user/relation/list";
    }

    /**
     * 同步最近会话
     */
    interface SYNC_RECENT_MESSAGES {
        /**
         * This field is named path in lowercase, unlike PATH in Register and REFRESH_TOKEN, so
         * callers must refer to SYNC_RECENT_MESSAGES.path.
         */
        String path = LeimConfig.httpBaseUrl + "user/chat/app/recent";

    }

    /**
     * 客户端解除绑定接口改为服务端同步解除(由客服端调用)
     */
    interface UNBIND_RELATION {
        /**
         * Lowercase path again, as in HISTORY_MESSAGE and UpdateRelationInfo.
         */
        String path = LeimConfig.httpBaseUrl + "user/relation/delete";
    }

    /**
     * 获取历史聊天记录
     */
    interface HISTORY_MESSAGE {
        /**
         * Endpoint history/gets, joined directly to httpBaseUrl like the others.
         */
        String path = LeimConfig.httpBaseUrl + "history/gets";
    }

    /**
     * Uses user/gets, a separate endpoint from the user/get endpoint of Register and
     * IRegisteredUser.
     */
    interface UpdateRelationInfo {
        /**
         * Api地址
         */
        String path = LeimConfig.httpBaseUrl + "user/gets";
        /**
         * sid
         */
        String UID = "uid";
        /**
         * 头像
         */
        String AVATAR = "headImg";
        /**
         * 昵称
         */
        String NICKNAME = "nickName";
        /**
         * 多个uid（用逗号隔开）
         */
        String UIDS = "uids";

    }

    /**
     * These are the codes that IGetAllAttention.SERVICE_TYPE documents: "1" for new houses and "4"
     * for second-hand houses.
     */
    interface Subscribe {
        String SERVICE_TYPE_NEWHOUSE = "1";
        String SERVICE_TYPE_COMMON = "4";
    }

    /**
     * 所属源
     */
    interface Source {
        /**
         * 新房
         */
        String GROUP_SOURCE_NEWHOUSE = "newhouse";

        /**
         * 二手房
         */
        String GROUP_SOURCE_COMMON = "open";
    }

    /**
     * 修改用户信息
     */
    interface UpdateUsrInfo {
        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "user/update";
        /**
         * 客户端用户名ID
         */
        String UID = "uid";
        /**
         * 用户头像
         */
        String HEADIMG = "headImg";
        /**
         * 用户姓名
         */
        String NICKNAME = "nickName";
        /**
         * 手机号
         */
        String MOBILE = "mobile";
        /**
         * 用户类型
         */
        String USR_TYPE = "userType";
        /**
         * 是否可用
         */
        String ISENABLE = "isEnable";
    }

    /**
     * 是否匿名
     */
    interface Anonymous {
        /**
         * 匿名
         */
        String ano = "1";
        /**
         * 非匿名
         */
        String non_ano = "2";

    }

    /**
     * 聊天公共接口
     */
    interface IIMCommon {
        /**
         * 操作类型
         */
        String TYPE = "type";
        /**
         * 返回状态
         */
        String STATUS = "status";
        /**
         * 消息内容
         */
        String MSG = "msg";
        /**
         * 返回数据
         */
        String DATA = "data";
        /**
         * 设备类型
         */
        String RESOURCE = "resource";
        /**
         * 请用常量值
         */
        String RESOURCE_VALUE = "android";
        /**
         * IM版本标识
         */
        String IM_VERSION = "imVersion";
        /**
         * 请用常量值v4.0
         */
        String IM_VERSION_VALUE = "v4.0";

        /**
         * 消息来源
         */
        String SOURCE = "source";
        /**
         * 请用常量值
         */
        String SOURCE_VALUE = "6";

        /**
         * These are ints, while IBlackList.SHIELD and WHITE_LIST are the strings "1" and "0", so
         * the two sets cannot be mixed without conversion.
         */
        int BLACK_RECEIVE_VALUE = 2;
        int BLACK_REJECT_VALUE = 1;

        /**
         * 绑定手机号type
         */
        String TYPE_GROUP_VALUE = "0";
        /**
         * 网点关注type
         */
        String TYPE_DEVICE_VALUE = "1";

        /**
         * 签名
         */
        String AUTH = "auth";

    }

    /**
     * 获取关注网点和楼盘
     */
    interface IGetAllAttention extends IIMCommon {

        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "group/list";
        /**
         * 客户端用户名ID
         */
        String UID = "uid";
        /**
         * 请求序列号，第一次传0，返回值用于下一次请求
         */
        String SN = "sn";
        /**
         * 分组列表，uid：指uid，isChat：1接收广播, 0不接收广播，isBlacklist：1黑名单
         */
        String GROUP_LIST = "groupList";
        /**
         * client_id：用户关系id，group_name：分组名稀，logo：头像，create_time：创建时间，type：类型
         */
        String CLIENT_ID = "clientId";
        /**
         * Keys read from each group entry together with CLIENT_ID.
         */
        String GROUP_NAME = "groupName";
        String LOGO = "logo";
        String CREATE_TIME = "createTime";
        /**
         * 同步时间
         */
        String SYNCHRO_TIME = "synchroTime";
        /**
         * The key is the all-lowercase isblacklist. JSON lookups are case-sensitive, so this exact
         * spelling is what gets matched.
         */
        String IS_CHAT = "isChat";
        String IS_BLACK_LIST = "isblacklist";
        String EXT = "ext";
        /**
         * Redeclares IIMCommon.TYPE with the same value, and AUTH below does the same, so the
         * inherited and local names both resolve to one string.
         */
        String TYPE = "type";
        /**
         * 1新房 4二手房
         */
        String SERVICE_TYPE = "serviceType";
        /**
         * 签名
         */
        String AUTH = "auth";
    }

    /**
     * 关注（内部无需分组）
     */
    interface IAttentionNoLeid extends IIMCommon {
        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "group/members/set";
        /**
         * 客户端用户名ID
         */
        String UID = "uid";
        /**
         * 请求序列号，第一次传0，返回值用于下一次请求
         */
        String SN = "sn";
        /**
         * Unlike IGetAllAttention, members are addressed here through USER_UIDS, which packs
         * several uids into one string.
         */
        String IS_CHAT = "isChat";
        String GROUP_NAME = "groupName";
        String LOGO = "logo";
        /**
         * 指多个uid, 中间以分号分隔开
         */
        String USER_UIDS = "userUids";
        /**
         * TYPE hides the inherited IIMCommon.TYPE but has the same "type" value.
         */
        String TYPE = "type";
        String EXT = "ext";

    }

    /**
     * 关注（内部需分组）
     */
    interface IAttentionHasLeid extends IIMCommon {
        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "group/member/set";
        /**
         * 客户端用户名ID
         */
        String USER_UID = "userUid";
        /**
         * Sent together with USER_UID. The endpoint is the singular group/member/set, unlike
         * group/members/set in IAttentionNoLeid.
         */
        String GROUP_UID = "groupUid";

    }

    /**
     * 取消关注
     */
    interface ICancelAttention extends IIMCommon {
        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "group/members/delete";
        /**
         * 客户端用户名ID
         */
        String UID = "uid";
        /**
         * 请求序列号，第一次传0，返回值用于下一次请求
         */
        String SN = "sn";
        /**
         * 指多个uid, 中间以分号分隔开
         */
        String USER_UIDS = "userUids";
        /**
         * 签名
         */
        String AUTH = "auth";

    }

    /**
     * 黑名单
     */
    interface IBlackList extends IIMCommon {
        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "blacklist";

        /**
         * Note that the BLACK_LIST_SWITCH key below is spelled blackListSwith, and that exact
         * string is what gets sent.
         */
        String UID = "uid";
        String REJECT_UID = "rejectUid";
        /**
         * 1设为屏蔽 0设为白名单
         */
        String BLACK_LIST_SWITCH = "blackListSwith";
        /**
         * Values for BLACK_LIST_SWITCH, sent as strings.
         */
        String SHIELD = "1";
        String WHITE_LIST = "0";
    }

    /**
     * 绑定手机号
     */
    interface IBindPhone extends IIMCommon {
        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "bindRelation";

        /**
         * Same uid and mobile keys as UpdateUsrInfo.
         */
        String UID = "uid";
        String MOBILE = "mobile";
    }

    /**
     * 使用自己的后台注册登录IM，获取token等信息再注册IM
     */
    interface IRegisteredUser extends IIMCommon {
        /**
         * Api地址
         */
        String PATH = LeimConfig.httpBaseUrl + "user/get";

        /**
         * USER_NAME and UID repeat Register's keys. NICK_NAME is the lowercase nickname, unlike
         * nickName in UpdateUsrInfo and UpdateRelationInfo.
         */
        String USER_NAME = "username";
        String UID = "uid";
        String NICK_NAME = "nickname";
        /**
         * 获取的clientToken
         */
        String CLIENT_TOKEN = "clientToken";
    }

}
