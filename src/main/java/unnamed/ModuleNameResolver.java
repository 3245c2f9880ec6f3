/*
 * Finds the name of the module that a continuation's class belongs to, using reflection so the
 * code also runs where the module API is absent. Class.getModule, Module.getDescriptor and
 * ModuleDescriptor.name are looked up once and cached in a static field. If any lookup fails, the
 * NO_METHODS sentinel is cached instead, and every later call returns null without retrying.
 */
package unnamed;

import java.lang.reflect.Method;

final class ModuleNameResolver {
    public static final ModuleNameResolver INSTANCE = new ModuleNameResolver();
    private static ReflectionMethods cachedMethods;
    /**
     * Sentinel recognised by identity, not by its null contents.
     */
    private static final ReflectionMethods NO_METHODS = new ReflectionMethods(null, null, null);

    private ModuleNameResolver() {
    }

    private final ReflectionMethods resolveMethods(ContinuationImpl continuationImpl) {
        try {
            Method method = Class.class.getDeclaredMethod("getModule");
            // The module classes are loaded through the continuation's class loader rather than
            // referenced directly.
            Method method2 = continuationImpl.getClass().getClassLoader().loadClass("java.lang.Module").getDeclaredMethod("getDescriptor");
            Method method3 = continuationImpl.getClass().getClassLoader().loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name");
            ReflectionMethods reflectionMethods = new ReflectionMethods(method, method2, method3);
            cachedMethods = reflectionMethods;
            return reflectionMethods;
        } catch (Exception e) {
            ReflectionMethods reflectionMethods2 = NO_METHODS;
            cachedMethods = reflectionMethods2;
            return reflectionMethods2;
        }
    }

    public final String getModuleName(ContinuationImpl continuationImpl) {
        try {
            ReflectionMethods reflectionMethods = cachedMethods;
            if (reflectionMethods == null) {
                reflectionMethods = resolveMethods(continuationImpl);
            }
            ReflectionMethods reflectionMethods2 = NO_METHODS;
            String moduleName = null;
            // Identity check against the sentinel: a failed lookup ends here with null.
            if (reflectionMethods == reflectionMethods2) {
                return null;
            }
            Method method2 = reflectionMethods.getModuleMethod;
            // Each step in the chain gives null when its method or its result is null, for example
            // for an unnamed module, whose descriptor is null.
            Object invoke = method2 != null ? method2.invoke(continuationImpl.getClass()) : null;
            if (invoke == null) {
                return null;
            }
            Method method3 = reflectionMethods.getDescriptorMethod;
            Object invoke2 = method3 != null ? method3.invoke(invoke) : null;
            if (invoke2 == null) {
                return null;
            }
            Method method4 = reflectionMethods.getNameMethod;
            Object invoke3 = method4 != null ? method4.invoke(invoke2) : null;
            // A name that is not a String also gives null.
            if (invoke3 instanceof String) {
                moduleName = (String) invoke3;
            }
            return moduleName;
        } catch (Throwable throwable) {
            // Exceptions from the reflective calls propagate unwrapped, through rethrow.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class ReflectionMethods {
        final Method getDescriptorMethod;
        final Method getModuleMethod;
        final Method getNameMethod;

        public ReflectionMethods(Method method, Method method2, Method method3) {
            this.getModuleMethod = method;
            this.getDescriptorMethod = method2;
            this.getNameMethod = method3;
        }
    }
}
