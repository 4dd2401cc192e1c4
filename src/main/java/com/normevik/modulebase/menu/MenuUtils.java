/*
 * Attaches a family member list to an Activity and tracks the selected sub-user. init builds a
 * MenuAdapter whose click wrapper records the chosen id before passing the click on, then finds or
 * creates the RecyclerView that hosts it. refreshData loads users through DBHelper and reapplies
 * the recorded id, so init must come first and refreshData must be called to fill the list. When
 * the layout has no list, findMenuList searches the view tree for the first DrawerLayout. It
 * inflates the menu into that layout's start drawer, or adds the menu as a new child.
 */
package com.normevik.modulebase.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.L;

/**
 * 设备主页左侧抽屉里的家庭成员菜单(切换用户/添加成员).
 * 列表放在布局中 id 为 rv_menu_family 的 RecyclerView 里; 布局中没有时,
 * 把 baseui_layout_menu_family 作为左侧抽屉加到页面的 DrawerLayout 中
 */
public class MenuUtils {
    private static final String TAG = MenuUtils.class.getName();
    private final Context mContext;
    private MenuAdapter mMenuAdapter;
    /**
     * The selected id is kept here so refreshData keeps the highlight after the user list is
     * reloaded.
     */
    private long mSubUserId;

    public MenuUtils(Context context) {
        mContext = context;
    }

    /**
     * @param hideAdd   不显示"添加成员"
     * @param subUserId 当前选中的成员
     * @param listener  点击成员(添加成员时 user 为 null)
     * @param activity  放菜单的页面
     */
    public void init(boolean hideAdd, long subUserId, MenuAdapter.OnItemClickListener listener, Activity activity) {
        mSubUserId = subUserId;
        // Wrapping lets this class update mSubUserId on every member click; the add row passes
        // null and leaves it unchanged.
        mMenuAdapter = new MenuAdapter(mContext, hideAdd, (position, user) -> {
            if (user != null) {
                mSubUserId = user.getSubUserId();
            }
            if (listener != null) {
                listener.onItemClick(position, user);
            }
        });
        RecyclerView recyclerView = findMenuList(activity);
        // The adapter is kept even when no host is found, so refreshData still sets data, but
        // nothing is shown.
        if (recyclerView == null) {
            L.e(TAG, "no DrawerLayout for the family menu");
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mMenuAdapter);
    }

    /**
     * 从数据库重新读取成员列表
     */
    public void refreshData() {
        if (mMenuAdapter == null) {
            return;
        }
        mMenuAdapter.setData(DBHelper.getInstance().findUser(), mSubUserId);
    }

    private RecyclerView findMenuList(Activity activity) {
        if (activity == null) {
            return null;
        }
        // A list already in the layout takes precedence, so pages that place the menu themselves
        // get no injected view.
        RecyclerView recyclerView = activity.findViewById(R.id.rv_menu_family);
        if (recyclerView != null) {
            return recyclerView;
        }
        DrawerLayout drawerLayout = findDrawer(activity.getWindow().getDecorView());
        if (drawerLayout == null) {
            return null;
        }
        // Inflated with the drawer as parent but not attached, so its layout params are
        // DrawerLayout params before it is placed.
        View menu = LayoutInflater.from(activity).inflate(R.layout.baseui_layout_menu_family, drawerLayout, false);
        // 布局里已有左侧抽屉时放到它里面, 否则自己作为左侧抽屉
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) child.getLayoutParams();
            // Both gravities are resolved to absolute sides for the current direction, so children
            // declared with START and with LEFT both match in left-to-right layouts. Example: a
            // content child with no gravity resolves to 0 and is skipped.
            int gravity = Gravity.getAbsoluteGravity(params.gravity, drawerLayout.getLayoutDirection());
            int start = Gravity.getAbsoluteGravity(Gravity.START, drawerLayout.getLayoutDirection());
            // Only a ViewGroup child can hold the menu, so a plain View with start gravity is
            // passed over.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == start && child instanceof ViewGroup) {
                ((ViewGroup) child).addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return menu.findViewById(R.id.rv_menu_family);
            }
        }
        // With no start drawer that can hold it, the menu becomes a direct child, keeping the
        // layout params it got from inflation.
        drawerLayout.addView(menu);
        return menu.findViewById(R.id.rv_menu_family);
    }

    private DrawerLayout findDrawer(View view) {
        // The search is depth-first and returns the first DrawerLayout it meets, checking a view
        // before its children.
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout drawer = findDrawer(group.getChildAt(i));
                if (drawer != null) {
                    return drawer;
                }
            }
        }
        return null;
    }
}
