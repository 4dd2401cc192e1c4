/*
 * Shows a scanning animation and a list of found devices for one type, and reports the user's pick
 * to the host through OnSelectDevice. The host calls setDeviceType before the view is created, so
 * the matching device image is shown. It then calls addDevice for each new scan result. addDevice
 * asks CustomizeInfoUtils for icons and a display name, and on either success or failure it
 * appends the device to devicelist and refreshes the adapter. Tapping a row forwards that device
 * at once, and the OK button resends the current selection.
 */
package com.normevik.elink.activity.device;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.adapter.ScanDeviceAdapter;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;

public class ScanDeviceFragment extends Fragment {


    private Button btn_ok;
    private ImageView img_scan_device_ico;
    private ImageView img_loading;
    /**
     * Read in onCreateView for the header image; setting it after the view exists does not change
     * the image shown.
     */
    private int deviceType;
    private RecyclerView img_scan_device_list;
    private ScanDeviceAdapter scanDeviceAdapter;
    /**
     * Created in onCreate; the adapter is given this same list object on every refresh.
     */
    private ArrayList<ScanDevicesBean> devicelist;
    /**
     * The device last added or tapped; the OK button sends this one.
     */
    private ScanDevicesBean mScanDevicesBean;

    public ScanDeviceFragment() {

    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicelist = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_scan_device, container, false);
        btn_ok = view.findViewById(R.id.bt_ok);
        // Stays disabled until a row is tapped.
        btn_ok.setEnabled(false);
        img_scan_device_ico = view.findViewById(R.id.img_scan_device_ico);
        img_loading = view.findViewById(R.id.img_loading);
        img_scan_device_ico.setImageResource(DeviceTypeUtils.getDeviceBindImage(deviceType));
        img_scan_device_list = view.findViewById(R.id.img_scan_device_list);
        img_scan_device_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    private void needDeviceList(int type) {
        // From the first found device onward, the OK button is hidden and the list is shown.
        btn_ok.setVisibility(View.GONE);
        img_scan_device_list.setVisibility(View.VISIBLE);
        if (scanDeviceAdapter != null) {
            scanDeviceAdapter.setmList(devicelist);
            scanDeviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading animation starts here and runs until onDestroy.
        startAnimation(img_loading);
        if (scanDeviceAdapter == null) {
            scanDeviceAdapter = new ScanDeviceAdapter(getContext(), new ScanDeviceAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions outside the list are ignored, for example a click that arrives
                    // after clearDevice has emptied it.
                    if (position < devicelist.size() && position >= 0) {
                        btn_ok.setEnabled(true);
                        mScanDevicesBean = devicelist.get(position);
                        if (mOnSelectDevice != null && mScanDevicesBean != null) {
                            mOnSelectDevice.selectDevice(mScanDevicesBean);
                        }
                    }
                }
            });
        }
        // The adapter outlives the view, so a view made again (back from the back stack) gets it too.
        img_scan_device_list.setAdapter(scanDeviceAdapter);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectDevice != null && mScanDevicesBean != null) {
                    mOnSelectDevice.selectDevice(mScanDevicesBean);
                }
            }
        });
    }

    public void addDevice(ScanDevicesBean device) {
        L.e("扫描到设备" + device.getType());
        // The lookup is keyed by user id, token, type, vid and pid. Both outcomes add the device,
        // so a failed lookup still lists it under the name set by the activity.
        CustomizeInfoUtils.getInstance(getContext()).getCustomizeInfo(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), device.getType(), device.getVid(), device.getPid(), true,
                new CustomizeInfoUtils.onCustomizeInfoListener() {
                    @Override
                    public void onSuccess(CustomizeInfo customizeInfo) {
                        device.setIconurl(customizeInfo.getIcon());
                        device.setBigIconUrl(customizeInfo.getBindIcon());
                        device.setDeviceName(CustomizeInfoUtils.getInstance(getContext()).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName()));
                        devicelist.add(device);
                        // The newest device becomes the current selection.
                        mScanDevicesBean = device;
                        needDeviceList(deviceType);
                        GlideShowImgUtil.prestrain(getContext(), customizeInfo.getIcon());
                        GlideShowImgUtil.prestrain(getContext(), customizeInfo.getBindIcon());
                    }

                    @Override
                    public void onFailure() {
                        devicelist.add(device);
                        mScanDevicesBean = device;
                        needDeviceList(deviceType);
                    }
                });

    }


    private OnSelectDevice mOnSelectDevice;

    public void setOnSelectDevice(OnSelectDevice onSelectDevice) {
        mOnSelectDevice = onSelectDevice;
    }

    public interface OnSelectDevice {
        void selectDevice(ScanDevicesBean scanDevicesBean);
    }


    /**
     * Empties the list and drops the selection, and the adapter redraws with no rows.
     */
    public void clearDevice() {
        if (devicelist != null) {
            devicelist.clear();
            mScanDevicesBean = null;
            if (scanDeviceAdapter != null) {
                scanDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation on the image from the last created view.
        stopAnimation(img_loading);
    }

    private void startAnimation(ImageView imageView) {
        // The cast expects the image's drawable to be an AnimationDrawable, and any other drawable
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    private void stopAnimation(ImageView imageView) {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.stop();
    }
}
