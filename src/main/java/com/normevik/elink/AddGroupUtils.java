/*
 * Supplies the lists behind an add-device picker: a fixed list of tab headings and, for each
 * category number, the device types listed under it. getDeviceGroup maps a category number to one
 * of the private builders, and each builder returns a new list of AddDeviceType entries whose name
 * and image come from DeviceTypeUtils, keyed by the same type code. The tab list carries the
 * numbers 0 and 1, which getDeviceGroup maps to the full list and the health group; the other
 * categories are reached only when callers pass their numbers directly. Every call builds fresh
 * lists, so callers can change what they get back without affecting later calls.
 */
package com.normevik.elink;

import android.content.Context;

import com.normevik.elink.activity.device.bean.AddDeviceTitleBean;
import com.normevik.elink.bean.AddDeviceType;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class AddGroupUtils {
    /**
     * List order is tab order, and the integer in each bean is the category number that is later
     * passed to getDeviceGroup.
     */
    public List<AddDeviceTitleBean> getDeviceGroupTab(Context context) {
        List<AddDeviceTitleBean> list = new ArrayList<>();
        list.add(new AddDeviceTitleBean(context.getString(R.string.all), 0));
        list.add(new AddDeviceTitleBean(context.getString(R.string.tpye_health), 1));
        return list;
    }

    /**
     * Any number outside 0 to 7, negatives included, falls through to the full list, so an unknown
     * category never produces an empty or null result.
     */
    public List<AddDeviceType> getDeviceGroup(Context context, int type) {
        switch (type) {
            case 0://所有
                return deviceAllGroup(context);
            case 1://运动
                return deviceMotionGroup(context);
            case 2://传感
                return deviceHomeGroup(context);
            case 3://车载
                return deviceCarGroup(context);
            case 4://照明
                return deviceIlluminationGroup(context);
            case 5://其他
                return deviceOtherGroup(context);
            // Cases 6 and 7 have no inline label; they select the home appliance and electrician
            // builders below.
            case 6:
                return deviceHomeAppliancesGroup(context);
            case 7:
                return deviceElectricianGroup(context);
        }
        return deviceAllGroup(context);
    }

    /**
     * The full list is built by concatenating groups, and here it copies only the health group, so
     * putting another group under the all tab means adding another addAll call.
     */
    private List<AddDeviceType> deviceAllGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        list.addAll(deviceMotionGroup(context));
        return list;
    }

    //健康
    private List<AddDeviceType> deviceMotionGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        // Each entry uses its type code to look up the display name, as the stored type and to
        // look up the image. The final argument is a per-group number: 1 here, 2 for sensors, 4
        // for the car, lighting and other lists, and 6 and 7 for appliances and electrician.
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 4), 4, DeviceTypeUtils.getDeviceImage(4), 1));
        return list;
    }

    //传感
    private List<AddDeviceType> deviceHomeGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        // Sensor codes go 11 and then 113 to 123, and callers receive them in that order.
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 11), 11, DeviceTypeUtils.getDeviceImage(11), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 113), 113, DeviceTypeUtils.getDeviceImage(113), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 114), 114, DeviceTypeUtils.getDeviceImage(114), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 115), 115, DeviceTypeUtils.getDeviceImage(115), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 116), 116, DeviceTypeUtils.getDeviceImage(116), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 117), 117, DeviceTypeUtils.getDeviceImage(117), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 118), 118, DeviceTypeUtils.getDeviceImage(118), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 119), 119, DeviceTypeUtils.getDeviceImage(119), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 120), 120, DeviceTypeUtils.getDeviceImage(120), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 121), 121, DeviceTypeUtils.getDeviceImage(121), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 122), 122, DeviceTypeUtils.getDeviceImage(122), 2));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 123), 123, DeviceTypeUtils.getDeviceImage(123), 2));
        return list;
    }

    //车载
    private List<AddDeviceType> deviceCarGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        // Type 13 takes its label from its own string resource instead of getDeviceBindName, so
        // renaming it means editing that resource; 124 and 125 use the shared lookup.
        list.add(new AddDeviceType(context.getString(R.string.tpms_conn_device), 13, DeviceTypeUtils.getDeviceImage(13), 4));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 124), 124, DeviceTypeUtils.getDeviceImage(124), 4));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 125), 125, DeviceTypeUtils.getDeviceImage(125), 4));
        return list;
    }

    //照明
    private List<AddDeviceType> deviceIlluminationGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        // Lighting entries 126 to 128 share group number 4 with the car and other lists, so that
        // number alone does not tell these groups apart.
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 126), 126, DeviceTypeUtils.getDeviceImage(126), 4));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 127), 127, DeviceTypeUtils.getDeviceImage(127), 4));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 128), 128, DeviceTypeUtils.getDeviceImage(128), 4));
        return list;
    }

    //家电
    private List<AddDeviceType> deviceHomeAppliancesGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        // Appliance codes run consecutively from 129 to 132.
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 129), 129, DeviceTypeUtils.getDeviceImage(129), 6));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 130), 130, DeviceTypeUtils.getDeviceImage(130), 6));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 131), 131, DeviceTypeUtils.getDeviceImage(131), 6));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 132), 132, DeviceTypeUtils.getDeviceImage(132), 6));
        return list;
    }

    //电工
    private List<AddDeviceType> deviceElectricianGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 133), 133, DeviceTypeUtils.getDeviceImage(133), 7));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 134), 134, DeviceTypeUtils.getDeviceImage(134), 7));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 135), 135, DeviceTypeUtils.getDeviceImage(135), 7));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 136), 136, DeviceTypeUtils.getDeviceImage(136), 7));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 137), 137, DeviceTypeUtils.getDeviceImage(137), 7));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 138), 138, DeviceTypeUtils.getDeviceImage(138), 7));
        // Codes 21 and 20 come after the 133 to 138 run, with 21 listed before 20.
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 21), 21, DeviceTypeUtils.getDeviceImage(21), 7));
        list.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 20), 20, DeviceTypeUtils.getDeviceImage(20), 7));
        return list;
    }

    //其他
    private List<AddDeviceType> deviceOtherGroup(Context context) {
        List<AddDeviceType> list = new ArrayList<>();
        // Type 12 also takes its label from its own string resource instead of the shared name
        // lookup.
        list.add(new AddDeviceType(context.getString(R.string.remote_control), 12, DeviceTypeUtils.getDeviceImage(12), 4));
        return list;
    }
}
