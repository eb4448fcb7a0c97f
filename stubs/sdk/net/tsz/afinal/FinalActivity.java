// Stand-in for afinal's FinalActivity: only initInjectedView, which sets each @ViewInject field
// of the activity to findViewById(id) and binds click="method" to that method by reflection.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class FinalActivity {

	public static void initInjectedView(final Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null)
				continue;
			View view = activity.findViewById(inject.id());
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String click = inject.click();
			if (view != null && click.length() > 0) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							activity.getClass().getMethod(click, View.class).invoke(activity, v);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
}
