/*
 * Adds a list of BodyFatRecord to BaseHttpBean. Nothing in this class assigns data, so getData can
 * return null.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * 服务器返回的体脂历史记录
 */
public class HistoryBean extends BaseHttpBean {
    private List<BodyFatRecord> data;

    public List<BodyFatRecord> getData() {
        return data;
    }
}
