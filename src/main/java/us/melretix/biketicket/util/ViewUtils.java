/*
 * View helpers: annotation-driven field injection from a root view, dp to pixel conversion, and
 * the tallest child of a grid. The activity and dialog overloads use their window's decor view as
 * the root.
 */
package us.melretix.biketicket.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Dialog dialog) {
        inject(dialog, dialog.getWindow().getDecorView());
    }

    /** Sets each field of the target that carries @ViewInject or @ViewId to the view of that id under root. */
    public static void inject(Object target, View root) {
        // Walks up the superclasses until Object, so annotated fields declared in base classes are
        // filled too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int id = 0;
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    // A non-zero ViewInject id wins over its value; a ViewId on the same field
                    // then overrides both.
                    id = inject.id() != 0 ? inject.id() : inject.value();
                }
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId != null) {
                    id = viewId.value();
                }
                // An id of 0 means the field has no annotation or no id, and the field is left
                // untouched.
                if (id == 0) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // findViewById returns null when the id is not under root, so such a field is
                    // set to null rather than skipped.
                    field.set(target, root.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: for example, 4 dp at density
        // 1.5 gives 6.5, which becomes 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getMaxGridItemHeight(GridView gridView) {
        int max = 0;
        // Only the children that exist now count, and they need to have been measured already; a
        // grid with no children gives 0.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            max = Math.max(max, gridView.getChildAt(i).getMeasuredHeight());
        }
        return max;
    }
}
