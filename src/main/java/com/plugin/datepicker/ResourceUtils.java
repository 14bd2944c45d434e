package com.plugin.datepicker;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up resource ids by name at runtime. Resources.getIdentifier returns 0 when nothing
 * matches, and -1 here means only a null context or Resources.
 */
public final class ResourceUtils {

    /**
     * 根据指定资源名称，获取Resource资源编号
     *
     * @param context        上下文
     * @param defType        资源类型，如drawable、style
     * @param name           资源名称
     */
    public static final int getIdentifier(Context context, String defType, String name) {
        if (context == null)
            return -1;
        Resources resources = context.getResources();
        // Searches the calling application's own package.
        return resources.getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * 根据指定Resources资源，获取该资源中指定资源名称的资源编号
     *
     * @param res            资源对象
     * @param packageName    指定资源对象的所在程序包
     * @param defType        资源类型，如drawable、style
     * @param name           指定Resources资源中的资源名称
     */
    public static final int getIdentifier(Resources res, String packageName, String defType, String name) {
        if (res == null)
            return -1;
        // packageName lets callers search a package other than the context's.
        return res.getIdentifier(name, defType, packageName);
    }

    /**
     * 获取Layout布局资源编号
     *
     * @param context        上下文
     * @param name           资源名称
     */
    public static final int getLayoutId(Context context, String name) {
        return getIdentifier(context, "layout", name);
    }

    /**
     * 获取View标签的ID
     *
     * @param context        上下文
     * @param name           标签ID名称
     */
    public static final int getViewId(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    /**
     * 获取颜色ID
     *
     * @param context        上下文
     * @param name           颜色ID名称
     */
    public static final int getColorId(Context context, String name) {
        return getIdentifier(context, "color", name);
    }

    /**
     * 获取尺寸ID
     *
     * @param context        上下文
     * @param name           尺寸ID名称
     */
    public static final int getDimenId(Context context, String name) {
        return getIdentifier(context, "dimen", name);
    }

    /**
     * 获取图片ID
     *
     * @param context        上下文
     * @param name           图片ID名称
     */
    public static final int getDrawableId(Context context, String name) {
        return getIdentifier(context, "drawable", name);
    }

    /**
     * 获取字符串ID
     *
     * @param context        上下文
     * @param name           字符串ID名称
     */
    public static final int getStringId(Context context, String name) {
        return getIdentifier(context, "string", name);
    }

    /**
     * 获取样式ID
     *
     * @param context        上下文
     * @param name           样式ID名称
     */
    public static final int getStyleId(Context context, String name) {
        return getIdentifier(context, "style", name);
    }
}
