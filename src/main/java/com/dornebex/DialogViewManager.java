/*
 * Process-wide registry that keeps BaseDialog instances in a stack, plus helpers that build
 * dialogs by reflection. The start methods only call a public constructor, and all but one throw
 * the new object away, so any further setup has to be done by the dialog's constructor itself.
 * Push, pop and dismiss calls maintain the stack, whose top is the most recently pushed dialog.
 * The stack is created lazily on the first push. Reflection failures are caught and printed, and
 * the caller is not told about them.
 */
package com.dornebex;

import android.content.Context;
import android.os.Bundle;

import com.dornebex.base.BaseDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class DialogViewManager {
    /**
     * Null until pushOneDialogView first runs. Every reader except getLastDialogView checks for
     * this.
     */
    private Stack<BaseDialog> dialogViewStack;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DialogViewManager instance = null;

    public static DialogViewManager getInstance() {
        // The unsynchronized check skips locking once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DialogViewManager.class) {
                if (instance == null) {
                    instance = new DialogViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过反射创建对话框视图
     */
    public void startDialogView(Context context, Class classObj) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + classObj);
        try {
            // Needs a public constructor taking exactly one Context. getConstructor does not see
            // non-public constructors, and a missing match ends in a printed
            // NoSuchMethodException.
            Constructor declaredConstructors = classObj.getConstructor(new Class[]{Context.class});
            declaredConstructors.newInstance(new Object[]{context});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void startDialogView(Context context, Class classObj, int themeResId) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + classObj);
        try {
            Constructor declaredConstructors = classObj.getConstructor(new Class[]{Context.class, int.class});
            // themeResId is boxed into an Integer in the argument array, and newInstance unboxes
            // it to match the int.class parameter.
            declaredConstructors.newInstance(new Object[]{context, themeResId});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void startDialogView(Context context, Class classObj, Bundle mExtras) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + classObj);
        try {
            Constructor declaredConstructors = classObj.getConstructor(new Class[]{Context.class, Bundle.class});
            // Only the new instance's class name is logged, and the reference is then dropped.
            Object mPage = declaredConstructors.newInstance(new Object[]{context, mExtras});
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + mPage.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new dialog as a BaseDialog, or null when any reflective step fails. A class that
     * does not extend BaseDialog raises an uncaught ClassCastException.
     */
    public BaseDialog startDialogViewFeedbackView(Context context, Class classObj) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + classObj);
        try {
            Constructor declaredConstructors = classObj.getConstructor(new Class[]{Context.class});
            Object pushPage = declaredConstructors.newInstance(new Object[]{context});
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + pushPage.getClass().getName());
            return (BaseDialog) pushPage;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startDialogViewWithViewName(Context context, String viewName) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + viewName);
        Class classObj = null;
        try {
            // viewName must be a fully qualified binary name, e.g. the Outer$Inner form for a
            // nested class, or forName throws ClassNotFoundException, which is printed.
            classObj = Class.forName(viewName);
            Constructor declaredConstructors = classObj.getConstructor(new Class[]{Context.class});
            Object mPage = declaredConstructors.newInstance(new Object[]{context});
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + mPage.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a prior push. On a null stack this throws NullPointerException, and on an empty one
     * Vector.lastElement throws NoSuchElementException.
     */
    public BaseDialog getLastDialogView() {
        return dialogViewStack.lastElement();
    }

    public void pushOneDialogView(BaseDialog mPage) {
        if (dialogViewStack == null) {
            dialogViewStack = new Stack<BaseDialog>();
        }
        // Duplicates are allowed, so pushing the same dialog twice stores it twice.
        dialogViewStack.push(mPage);
    }

    public void popOneDialogView(BaseDialog mPage) {
        if (dialogViewStack != null && dialogViewStack.size() > 0) {
            if (mPage != null) {
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + mPage.getClass().getName());
                // Stack.remove(Object) deletes the first equal entry counting from the bottom, not
                // necessarily the top, and does nothing if the dialog is absent.
                dialogViewStack.remove(mPage);
            }
        }
    }

    public void popMultipleDialogView(int pageCount) {

        if (dialogViewStack != null) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + dialogViewStack.size());
            // Counts i down from pageCount and pops the top while size exceeds i. With 5 dialogs
            // and pageCount 2, i=2 takes 5 to 4 and i=1 takes 4 to 3. With 2 dialogs and pageCount
            // 2, i=2 fails and i=1 leaves 1, so the bottom entry is never popped.
            for (int i = pageCount; i > 0; i--) {

                if (dialogViewStack.size() > i) {
                    BaseDialog mPage = getLastDialogView();
                    if (mPage == null) {
                        return;
                    }
                    // Entries are only taken off the stack here. Unlike dismissDialogView, their
                    // dialogs are not dismissed.
                    popOneDialogView(mPage);
                }
            }
        }
    }

    public void dismissDialogView(BaseDialog mPage) {
        if (dialogViewStack != null && dialogViewStack.size() > 0) {
            if (mPage != null) {
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + mPage.getClass().getName());
                dialogViewStack.remove(mPage);
                // Removal comes first, so the stack no longer holds the dialog when its own
                // dismissal code runs.
                mPage.dismissDiglogView();
            }
        }
    }

    /**
     * 清空对话框栈
     */
    public void dismissAllDialogView() {
        if (dialogViewStack != null) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + dialogViewStack.size());
            // The loop removes nothing itself. It relies on each dialog's dismissDiglogView taking
            // that dialog off the stack, so that the size falls.
            while (dialogViewStack.size() > 0) {
                BaseDialog mPage = getLastDialogView();
                if (mPage == null) {
                    return;
                }
                mPage.dismissDiglogView();
            }
        }
    }

    public int getDialogViewStackSize() {
        // Returns 0 before the first push instead of touching the null stack.
        int size = 0;
        if (dialogViewStack != null) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + dialogViewStack.size());
            size = dialogViewStack.size();
        }
        return size;
    }
}
