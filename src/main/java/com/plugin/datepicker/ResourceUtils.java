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
     * @param paramString    资源名称
     */
    public static final int getIdentifier(Context context, String defType, String paramString) {
        if (context == null)
            return -1;
        Resources resources = context.getResources();
        // Searches the calling application's own package.
        return resources.getIdentifier(paramString, defType, context.getPackageName());
    }

    /**
     * 根据指定Resources资源，获取该资源中指定资源名称的资源编号
     *
     * @param res            资源对象
     * @param packageName    指定资源对象的所在程序包
     * @param defType        资源类型，如drawable、style
     * @param paramString    指定Resources资源中的资源名称
     */
    public static final int getIdentifier(Resources res, String packageName, String defType, String paramString) {
        if (res == null)
            return -1;
        // packageName lets callers search a package other than the context's.
        return res.getIdentifier(paramString, defType, packageName);
    }

    /**
     * 获取Layout布局资源编号
     *
     * @param context        上下文
     * @param paramString    资源名称
     */
    public static final int getLayoutId(Context context, String paramString) {
        return getIdentifier(context, "layout", paramString);
    }

    /**
     * 获取View标签的ID
     *
     * @param context        上下文
     * @param paramString    标签ID名称
     */
    public static final int getViewId(Context context, String paramString) {
        return getIdentifier(context, "id", paramString);
    }

    /**
     * 获取颜色ID
     *
     * @param context        上下文
     * @param paramString    颜色ID名称
     */
    public static final int getColorId(Context context, String paramString) {
        return getIdentifier(context, "color", paramString);
    }

    /**
     * 获取尺寸ID
     *
     * @param context        上下文
     * @param paramString    尺寸ID名称
     */
    public static final int getDimenId(Context context, String paramString) {
        return getIdentifier(context, "dimen", paramString);
    }

    /**
     * 获取图片ID
     *
     * @param context        上下文
     * @param paramString    图片ID名称
     */
    public static final int getDrawableId(Context context, String paramString) {
        return getIdentifier(context, "drawable", paramString);
    }

    /**
     * 获取字符串ID
     *
     * @param context        上下文
     * @param paramString    字符串ID名称
     */
    public static final int getStringId(Context context, String paramString) {
        return getIdentifier(context, "string", paramString);
    }

    /**
     * 获取样式ID
     *
     * @param context        上下文
     * @param paramString    样式ID名称
     */
    public static final int getstyleId(Context context, String paramString) {
        return getIdentifier(context, "style", paramString);
    }
}
