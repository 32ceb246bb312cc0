/*
 * Table-name constants; the search-history name matches the table DBHelper creates.
 */
package com.ralnodor.changdian.db;

/**
 * <p>创建表名</p>
 */

public class TableName {

    public static final String T_LOGIN_HISTORY = "t_login_history";//用户登录历史
    public static final String T_SEARCH_HISTORY = "t_search_history";//历史搜索记录
}
