/*
 * Swaps the module registered under "analysis_aiolos" for a dynamic proxy of IBBAiolosAnalysis
 * that records each call instead of forwarding it, and puts the saved module back on restore().
 * The registration is global to BBAnalysis, so install() must run before the code under test and
 * restore() after it. Each recorded call is a list of the method name followed by its String
 * arguments in order, and has() and count() match whole lists by equality against the varargs they
 * get.
 */
package com.jalnoren.plugin;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records what reaches the Aiolos back end ("analysis_aiolos") in place of the SDK, until
 * restore(): each call as its method name and its String arguments.
 */
public final class AiolosCalls {
    /**
     * A CopyOnWriteArrayList lets proxy calls from background threads append while a test iterates
     * the list.
     */
    private final List<List<Object>> calls = new CopyOnWriteArrayList<>();
    private final IBBAnalysis original;

    private AiolosCalls() {
        // Read before install() registers the proxy, so restore() puts back whatever was
        // registered first.
        original = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
    }

    public static AiolosCalls install() {
        AiolosCalls recorder = new AiolosCalls();
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) Proxy.newProxyInstance(
                AiolosCalls.class.getClassLoader(), new Class<?>[]{IBBAiolosAnalysis.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    // args is null for a method with no parameters; non-String arguments are
                    // dropped, so a call ("track", "a", 5, "b") is kept as [track, a, b].
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof String) {
                            call.add(arg);
                        }
                    }
                    recorder.calls.add(call);
                    Class<?> type = method.getReturnType();
                    // A primitive return type gets its default value (0 or false) read from a
                    // fresh one-element array, because returning null there would throw; void and
                    // object types get null.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                }));
        return recorder;
    }

    public boolean has(Object... call) {
        // Only whole calls match: has("track", "a") is false when [track, a, b] was recorded.
        return calls.contains(Arrays.asList(call));
    }

    public int count(Object... call) {
        int count = 0;
        for (List<Object> recorded : calls) {
            if (recorded.equals(Arrays.asList(call))) {
                count++;
            }
        }
        return count;
    }

    public void restore() {
        BBAnalysis.getInstance().register("analysis_aiolos", original);
    }
}
