/*
 * Gathers and requests Android runtime permissions for the running app. The manifest's
 * requested-permission list feeds getDangerPermissions, which filters it against the fixed
 * dangerousPermissions set, and getPermissionInfo, which resolves each name to a PermissionInfo.
 * Each requestPermission overload first reads a boolean preference and returns if it is already
 * true, otherwise stores true, so its key lets the rest run once. The index-based overload sends
 * its check, rationale query and request through reflective helpers that look up a class and a
 * method by name at runtime. closeAndroidPDialog separately sets a boolean field, reached through
 * reflection, on API 28 and above.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({ "rawtypes", "resource", "ResultOfMethodCallIgnored" })
public class PermissionHelper {

	// Only assigned in the static block; holds the four names that isDangerousPermission compares
	// against.
	private static String[] dangerousPermissions;
	// Checked by the array overload of requestPermission against the package manager before
	// anything is requested.
	public static final String requiredPermission;
	// Indexed by the int overload of requestPermission, so permissionIndex must fall within its
	// length.
	private static final String[] permissionNames;

	static {
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		// Only this result is kept from the opening calls; the return values of the other calls in
		// this block are dropped.
		requiredPermission = StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		StringDecryptor.decrypt(new byte[] {}, new byte[] {});
		permissionNames = new String[] {};
		dangerousPermissions = new String[] {StringDecryptor.decrypt(new byte[]{-18, -124, -21, -104, -32, -125, -21, -60, -1, -113, -3, -121, -26, -103, -4, -125, -32, -124, -95, -72, -54, -85, -53, -75, -33, -94, -64, -92, -54, -75, -36, -66, -50, -66, -54}, new byte[]{-113, -22}), StringDecryptor.decrypt(new byte[]{51, 1, 54, 29, 61, 6, 54, 65, 34, 10, 32, 2, 59, 28, 33, 6, 61, 1, 124, 61, 23, 46, 22, 48, 1, 34, 1}, new byte[]{82, 111}), StringDecryptor.decrypt(new byte[]{-38, -58, -33, -38, -44, -63, -33, -122, -53, -51, -55, -59, -46, -37, -56, -63, -44, -58, -107, -1, -23, -31, -17, -19, -28, -19, -29, -4, -2, -6, -11, -23, -9, -9, -24, -4, -12, -6, -6, -17, -2}, new byte[]{-69, -88}), StringDecryptor.decrypt(new byte[]{-123, -39, -128, -59, -117, -34, -128, -103, -108, -46, -106, -38, -115, -60, -105, -34, -117, -39, -54, -27, -95, -10, -96, -24, -95, -17, -80, -14, -74, -7, -91, -5, -69, -28, -80, -8, -74, -10, -93, -14}, new byte[]{-28, -73})};
	}

	// Exact, case-sensitive match through List.contains, so a name with different casing returns
	// false.
	private static boolean isDangerousPermission(String permission) {
		return Arrays.asList(dangerousPermissions).contains(permission);
	}

	// Returns a copy of the manifest's requested permissions, or an empty array when the package
	// lookup fails or none are declared; the result is never null.
	private static String[] getRequestedPermissions(Context context) {
		String[] permissions = new String[] {};
		PackageManager packageManager = context.getPackageManager();
		try {
			// 4096 is PackageManager.GET_PERMISSIONS, which requestedPermissions depends on being
			// filled in.
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 4096);
			String[] requestedPermissions = null;
			requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions == null)
				return permissions;
			permissions = new String[requestedPermissions.length];
			// Copies element by element; the loop ends only through the bounds check on the next
			// line.
			for (int i = 0;; i++) {
				if (i >= requestedPermissions.length)
					return permissions;
				permissions[i] = requestedPermissions[i];
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return permissions;
	}

	// Loads a class by name, creates it with its no-arg constructor and calls the method named by
	// checkSelfPermission with (Context, String). The returned object becomes an int through its
	// string form, so an Integer 0 becomes 0.
	public static int checkSelfPermission(final Activity activity,
			final String permission, final String checkSelfPermission) {
		Object result = null;
		try {
			Class clazz = java.lang.Class.forName(StringDecryptor.decrypt(new byte[] {},
					new byte[] {}));
			Object instance = clazz.newInstance();
			Method checkSelfPermissionMethod = clazz.getMethod(checkSelfPermission,
					new Class[] { Context.class, String.class });
			result = checkSelfPermissionMethod.invoke(instance,
					new Object[] { activity, permission });
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return Integer.valueOf(result.toString()).intValue();
	}

	// Below API 28 nothing happens. Otherwise two reflective steps run, each in its own try, so a
	// failure in the first does not stop the second.
	public static void closeAndroidPDialog() {
		if (Build.VERSION.SDK_INT >= 28) {
			Class clazz = null;
			Object instance = null;
			Object target = null;
			Field flagField = null;
			try {
				// Only resolves the class and makes its String constructor accessible; the
				// constructor is never invoked.
				clazz = Class.forName(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
				Constructor declaredConstructor = clazz
						.getDeclaredConstructor(new Class[] { String.class });
				declaredConstructor.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Obtains an instance through a static method and sets a boolean field on it
			try {
				clazz = Class.forName(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
				Method declaredMethod = clazz.getDeclaredMethod(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
				declaredMethod.setAccessible(true);
				// target is null, so the call succeeds only for a static method; its return value
				// is the object whose field is set below.
				instance = declaredMethod.invoke(target);
				flagField = clazz.getDeclaredField(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
				flagField.setAccessible(true);
				flagField.setBoolean(instance, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Keeps the order of the requested list: requested [A, B, C] with only B dangerous gives [B].
	// Returns an empty array when nothing matches.
	public static String[] getDangerPermissions(Context context) {
		String[] permissions = getRequestedPermissions(context);
		ArrayList list = new ArrayList();
		for (int j = 0;; j++) {
			if (j >= permissions.length)
				return (String[]) list
						.toArray(new String[list.size()]);
			if (isDangerousPermission(permissions[j]))
				list.add(permissions[j]);
		}
	}

	// Names the package manager cannot resolve are logged and skipped, so the list can be shorter
	// than the requested list. A failed package lookup gives an empty list.
	public static List<PermissionInfo> getPermissionInfo(Context context) {
		ArrayList list = new ArrayList();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 4096);
			String[] requestedPermissions = null;
			requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions == null)
				return list;
			int length = requestedPermissions.length;
			for (int j = 0;; j++) {
				if (j >= length)
					return list;
				String permission = requestedPermissions[j];
				try {
					list.add(context.getPackageManager()
							.getPermissionInfo(permission, 0));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return list;
	}

	// -1 is PackageManager.PERMISSION_DENIED. Any denied entry returns false at once, so [0, -1]
	// gives false, and an empty array returns true.
	public static boolean hasAllPermissionsGranted(int[] grantResults) {
		int i = 0;
		for (;;) {
			if (i >= grantResults.length)
				return true;
			if (grantResults[i] == -1)
				return false;
			i++;
		}
	}

	
	// Below API 23 nothing is requested. Otherwise the given array is requested with request code
	// 0, but only when requiredPermission is not granted, whatever the array holds.
	public static void requestPermission(Activity activity, String[] requestPermissions) {
		if(!PreferenceUtil.getBoolean(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))) {
			PreferenceUtil.putBoolean(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {}), true);
		} else {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23) {
			int checkPermission = activity.getPackageManager().checkPermission(PermissionHelper.requiredPermission,
					activity.getPackageName());
			int requestCode = 0;
			if (checkPermission != PackageManager.PERMISSION_GRANTED)
				activity.requestPermissions(requestPermissions, requestCode);
		}
	}
	
	// The one-shot flag is checked and set before the activity and API checks, so a call that then
	// returns early on API below 23 still uses it up.
	public static void requestPermission(Activity activity, int permissionIndex) {
		if(!PreferenceUtil.getBoolean(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {}))) {
			PreferenceUtil.putBoolean(activity, StringDecryptor.decrypt(new byte[] {}, new byte[] {}), true);
		} else {
			return;
		}
		String permissionName;
		if (activity == null || Build.VERSION.SDK_INT < 23)
			return;
		permissionName = permissionNames[permissionIndex];
		int permissionState;
		try {
			permissionState = PermissionHelper.checkSelfPermission(activity, permissionName,
					StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			// An already granted permission ends the method after logging; only one that is not
			// granted goes on to the rationale query and the request.
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				SHLog.i(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			} else {
				SHLog.i(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
				return;
			}
			boolean shouldShowRequestPermissionRationale = PermissionHelper
					.shouldShowRequestPermissionRationale(activity, permissionName,
							StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			// Either branch requests only this one permission and passes permissionIndex as the
			// request code.
			if (shouldShowRequestPermissionRationale) {
				SHLog.i(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
				requestPermissions(activity, new String[] { permissionName }, permissionIndex,
						StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			} else {
				requestPermissions(activity, new String[] { permissionName }, permissionIndex,
						StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			}
			return;
		} catch (RuntimeException e) {
			SHLog.i(StringDecryptor.decrypt(new byte[] {}, new byte[] {}) + e.getMessage());
			return;
		}
	}
	
	// Resolves a class by name, creates it with its no-arg constructor and calls methodName with
	// (Activity, String[], int). Reflective failures are printed and swallowed, so the caller gets
	// no sign that nothing was requested.
	public static void requestPermissions(Activity activity, String[] requestPermissions, int permissionIndex, String methodName) {
		try {
			Class clazz = java.lang.Class.forName(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			Object obj = clazz.newInstance();
			Method requestPermissionsMethod = clazz.getMethod(methodName, new Class[]{Activity.class, String[].class, int.class});
			requestPermissionsMethod.invoke(obj, new Object[]{activity, requestPermissions, permissionIndex});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Uses the same reflective pattern with (Activity, String). The result becomes a boolean
	// through its string form, so any value other than "true", ignoring case, gives false.
	public static boolean shouldShowRequestPermissionRationale(final Activity activity, final String name, final String shouldShowRequestPermissionRationale) {
		Object result = null;
		try
		{
			Class clazz = java.lang.Class.forName(StringDecryptor.decrypt(new byte[] {}, new byte[] {}));
			Object instance = clazz.newInstance();
			Method shouldShowRequestPermissionRationaleMethod = clazz.getMethod(shouldShowRequestPermissionRationale, new Class[]{Activity.class, String.class});
			result = shouldShowRequestPermissionRationaleMethod.invoke(instance, new Object[]{activity, name});
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		return Boolean.parseBoolean(result.toString());
	}
}
