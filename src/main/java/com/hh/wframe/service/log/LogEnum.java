package com.hh.wframe.service.log;

/**
 * 
 * <p >
 * 日志类型
 * </p >
 *<p/>
 */
public enum LogEnum {
    LOGIN,LOGOUT//登录,注销;
}
