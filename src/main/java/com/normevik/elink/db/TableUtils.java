/*
 * Converts server response beans for users, families and rooms into database entities, one entity
 * per input element, in the same order. Each method builds a new list and returns it empty, never
 * null, when the input list is null. Fields are copied one to one. The exceptions are a missing
 * user sex, which becomes 2, and every family getting the type the caller supplies.
 */
package com.normevik.elink.db;

import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.RoomDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的用户, 家庭, 房间 -> 数据库表
 */
public class TableUtils {

    /**
     * 服务器用户 -> 数据库用户
     */
    public static List<User> getUser(List<HttpUser> list) {
        List<User> users = new ArrayList<>();
        // A null server list gives an empty result instead of null, so callers can iterate without
        // a check.
        if (list == null) {
            return users;
        }
        for (HttpUser httpUser : list) {
            User user = new User();
            user.setSubUserId(httpUser.getSubUserId());
            user.setAppUserId(httpUser.getAppUserId());
            user.setUserFlag(httpUser.getUserFlag());
            user.setNickname(httpUser.getNickname());
            user.setPhoto(httpUser.getPhoto());
            // 1 男, 0 女, 2 未填写(服务器未给出时)
            user.setSex(httpUser.getSex() == null ? 2 : httpUser.getSex());
            user.setBirthday(httpUser.getBirthday());
            user.setHeight(httpUser.getHeight());
            user.setHeightUnit(httpUser.getHeightUnit());
            user.setWeight(httpUser.getWeight());
            user.setWeightUnit(httpUser.getWeightUnit());
            users.add(user);
        }
        return users;
    }

    /**
     * 服务器家庭 -> 数据库家庭
     *
     * @param type 家庭类型(写入 Family.type)
     */
    public static List<Family> getFamily(List<FamilyDataBean> list, int type) {
        List<Family> families = new ArrayList<>();
        if (list == null) {
            return families;
        }
        for (FamilyDataBean bean : list) {
            // The same type value is stamped on every family in this batch, so families of
            // different kinds need separate calls.
            families.add(new Family(bean.getHomeId(), bean.getAppUserId(), bean.getHomeName(), type));
        }
        return families;
    }

    /**
     * 服务器房间 -> 数据库房间
     */
    public static List<Room> getRoom(List<RoomDataBean> list) {
        List<Room> rooms = new ArrayList<>();
        if (list == null) {
            return rooms;
        }
        for (RoomDataBean bean : list) {
            rooms.add(new Room(bean.getRoomId(), bean.getHomeId(), bean.getRoomName()));
        }
        return rooms;
    }
}
