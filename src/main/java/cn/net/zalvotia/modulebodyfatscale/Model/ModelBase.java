/*
 * Stores the BaseModel callback through which subclasses report results back.
 */
package cn.net.zalvotia.modulebodyfatscale.Model;

/**
 * Model 基类，持有回调界面的 BaseModel
 */
public class ModelBase {
    protected BaseModel baseModel;

    public ModelBase(BaseModel baseModel) {
        this.baseModel = baseModel;
    }
}
