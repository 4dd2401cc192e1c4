/*
 * One point of LinecharView: createTime orders the points (a null time sorts as 0), value places
 * the point vertically, and label is drawn beside the selected point.
 */
package zalvotia.net.moduleinfraredtemp.View;

/**
 * 折线图的一个点: 时间, 绘制值 (℃) 和显示的文字
 */
public class LineCharBean {
    private Long createTime;
    private float value;
    private String label;

    public LineCharBean(Long createTime, float value, String label) {
        this.createTime = createTime;
        this.value = value;
        this.label = label;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
