/*
 * Builds a SELECT string over the given table for chat rows the logged-in user sent or received,
 * newest first, capped at 1000 rows.
 */
package com.talvavia.snake.model.manager.social.chat

import android.text.TextUtils
import com.talvavia.snake.module.login.LoginHelper

class ChatManagerSql {
	companion object{
		//查询当前用户最近的1000条聊天记录（用于迁移）
		fun getMigrateSql(tableName: String,uidList: List<String>): String{
			val currentUid =LoginHelper.getUid();
			TextUtils.join(",", uidList)
			// After trimIndent and newline removal the query is one line; the trailing space
			// before each line break keeps the clauses apart.
			return ("\n" +
					"                    SELECT * FROM " + tableName + " \n" +
					"                    WHERE ( recv_uid = '" + currentUid + "' OR send_uid = '" + currentUid + "' ) \n" +
					"                    ORDER BY time DESC \n" +
					"                    LIMIT 1000\n" +
					"                    ").trimIndent().replace("\n","") //去除换行
		}
	}
}
