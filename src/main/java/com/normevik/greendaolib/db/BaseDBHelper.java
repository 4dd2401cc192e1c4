package com.normevik.greendaolib.db;

import org.greenrobot.greendao.AbstractDao;

/**
 * Base of the per-table helpers: holds the table's DAO.
 */
public class BaseDBHelper<D extends AbstractDao<?, ?>> {

    protected String TAG = getClass().getName();

    protected D mDBHelper;

    public BaseDBHelper(D dao) {
        mDBHelper = dao;
    }

}
