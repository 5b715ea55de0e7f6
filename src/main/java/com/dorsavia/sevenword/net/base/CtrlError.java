/*
 * Turns an error code string into a message to show, keeping the code, the message and an optional
 * state together in one object. The constructor and setErrorCode both run createErrorMsg, which
 * picks the message by matching the code exactly against its switch. setErrorMessage and setState
 * only store values. Because setErrorCode rewrites the message, a custom message has to be set
 * after the code to survive. The setters return the same instance so calls can be chained.
 */
package com.dorsavia.sevenword.net.base;

public class CtrlError {

    /**
     * Matched first in createErrorMsg, which maps it to a message asking the user to check the
     * network connection.
     */
    public static final String NET_NOT_READY = "-1";
    public static final String ERR_500001 = "500001"; // 无权进入该频段
    public static final String SERVER_ERROR = "9527"; // 服务不开心
    /**
     * The switch matches this value through the literal "10086", not through this constant; adding
     * a second case that names the constant would be a duplicate label and would not compile.
     */
    public static final String SEARCH_NOT_CONTENT = "10086";


    /**
     * Holds the message chosen by createErrorMsg or set directly; it stays null if the constructor
     * is given "500".
     */
    private String errorMsg;

    private String errorCode;

    public static final String ERR_6000 = "6000"; //昵称中涉及敏感词汇或违规违法内容，请修改！

    public static final String ERR_6001 = "6001";//频段名称或描述中涉及敏感词汇或违法违规内容，请修改！

    public static final String ERR_6002 = "6002";//请使用注册手机卡登录！

    public static final String ERR_7003 = "7003";


    public static final String ERR_5001 = "5001"; //该用户不存在

    public static final String ERR_5002 = "5002";  //没有资讯存在

    public static final String ERR_5003 = "5003"; //对方未开启位置

    public static final String ERR_5004 = "5004"; //对方未上线

    public static final String ERR_5005 = "5005"; //该用户已被封号

    /**
     * ERR_5006 and ERR_10005 have no case in createErrorMsg, so either code yields an empty
     * message.
     */
    public static final String ERR_5006 = "5006";

    public static final String ERR_9999 = "9999"; //已在当前频段

    public static final String ERR_10003 = "10003"; //手机号或密码错误，请确认后输入！

    public static final String ERR_10005 = "10005";

    public static final String ERR_4004 = "4004"; //今日短信验证码获取已达上限，请明日再试！

    public static final String ERR_10007 = "10007";

    public static final String ERR_4003 = "4003"; //私有频段创建数量已达到当前级别最高上限，你是否需要增频扩容？

    public static final String ERR_10009 = "10009";

    public static final String ERR_4005 = "4005";

    public static final String ERR_4006 = "4006";

    /**
     * A null code makes the string switch in createErrorMsg throw NullPointerException.
     */
    public CtrlError(String errorCode) {
        this.errorCode = errorCode;
        createErrorMsg();
    }

    /**
     * Codes are compared as exact strings, so leading zeros matter: "01000" has its own message,
     * while "1000" falls to the default. Unknown codes get an empty string, not null.
     */
    private void createErrorMsg() {
        switch (errorCode) {
            case NET_NOT_READY:
                errorMsg = "请检查网络连接!";
                break;

            case "300":
                errorMsg = "无效的请求";
                break;

            case "400":
                errorMsg = "无效的order";
                break;

            case ERR_500001:
                errorMsg = "无权进入该频段";
                break;

            case "10086":
                errorMsg = "无对应搜索内容!";
                break;

            case "3001":
                errorMsg = "用户昵称已存在";
                break;

            case "3002":
                errorMsg = "频道ID已经存在";
                break;

            case "3003":
                errorMsg = "频道name已经存在";
                break;

            case "01000":
                errorMsg = "密码为空";
                break;

            case "01001":
                errorMsg = "手机号为空";
                break;

            case "01002":
                errorMsg = "验证码输入有误";
                break;

            case "01003":
                errorMsg = "操作系统名为空";
                break;

            case "01004":
                errorMsg = "系统版本为空";
                break;

            case "01005":
                errorMsg = "应用版本为空";
                break;

            case "01006":
                errorMsg = "用户ID为空";
                break;

            case "01007":
                errorMsg = "频道ID为空";
                break;

            case ERR_10009:
                errorMsg = "验证码已失效";
                break;

            case "10001":
                errorMsg = "无效的手机号";
                break;

            case ERR_10007:
                errorMsg = "二维码不正确";
                break;

            case "2000":
                errorMsg = "该频段不存在";
                break;

            case "4001":
                errorMsg = "频道创建发生错误";
                break;

            case "4002":
                errorMsg = "找不到对应频段，请确认后再输入！";
                break;

            case ERR_4003:
                errorMsg = "私有频段创建数量已达到当前级别最高上限，你是否需要增频扩容？";
                break;

            case ERR_4004:
                errorMsg = "今日短信验证码获取已达上限，请明日再试！";
                break;

            case ERR_4005:
                errorMsg = "修改头像今年已达到3次上限！";
                break;

            case ERR_4006:
                errorMsg = "频段人数满，请换个频段吧！";
                break;

            case ERR_5001:
                errorMsg = "该用户不存在";
                break;

            case ERR_5002:
                errorMsg = "没有资讯存在";
                break;

            case ERR_5003:
                errorMsg = "对方未开启位置";
                break;

            case ERR_5004:
                errorMsg = "对方未上线";
                break;

            case ERR_5005:
                errorMsg = "该用户已被封号";
                break;

            case ERR_6000:
                errorMsg = "昵称中涉及敏感词汇或违规违法内容，请修改！";
                break;

            case ERR_6001:
                errorMsg = "频段名称或描述中涉及敏感词汇或违法违规内容，请修改！";
                break;

            case ERR_6002:
                errorMsg = "请使用注册手机卡登录！";
                break;

            case ERR_10003:
                errorMsg = "手机号或密码错误，请确认后输入！";
                break;

            case "10002":
                errorMsg = "验证码错误，请重新输入!";
                break;

            case "10006":
                errorMsg = "私有频道ID不符合规范";
                break;

            // "500" keeps the current message
            case "500":
                // From the constructor this leaves errorMsg null. After setErrorCode("500") the
                // previous text stays, so a message set for code "2000" is kept.
                break;

            case ERR_7003:
                errorMsg = "对方未开启位置同步";
                break;

            case ERR_9999:
                errorMsg = "已在当前频段";
                break;

            case SERVER_ERROR:
                errorMsg = "服务君开小差了，请稍后重试！";
                break;

            default:
                errorMsg = "";
                break;
        }
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    /**
     * Returns this for chaining. A later setErrorCode call replaces this text, so call this after
     * setting the code.
     */
    public CtrlError setErrorMessage(String error) {
        this.errorMsg = error;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Re-derives the message and discards any text given to setErrorMessage, unless the new code
     * is "500".
     */
    public CtrlError setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        createErrorMsg();
        return this;
    }
    @Override
    public String toString() {
        // Includes state, which only setState assigns and which is null until then.
        return "CtrlError{" +
                "errorMsg='" + errorMsg +'\'' +
                ", errorCode='" + errorCode +'\'' +
                ", state='" + state +'\'' +
                '}';
    }
    /**
     * Extra free-form value carried with the error; neither the constructor nor createErrorMsg
     * touches it.
     */
    private String state;
    public String getState() {
        return state;
    }

    public CtrlError setState(String state) {
        this.state = state;
        return this;
    }

}
