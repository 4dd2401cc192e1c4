/*
 * Reads the default_room_names string array for the current locale and turns it into a JSON array
 * string with Gson.
 */
package com.normevik.elink.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.normevik.elink.R;

import java.util.Arrays;

/**
 * 注册时服务器为新家庭创建的默认房间名(当前语言)
 */
public class RoomNameUtils {

    /**
     * @return 房间名的 JSON 数组, 如 ["Living room","Bedroom","Kitchen"]
     */
    public static String getRoomList(Context context) {
        String[] rooms = context.getResources().getStringArray(R.array.default_room_names);
        return new Gson().toJson(Arrays.asList(rooms));
    }
}
