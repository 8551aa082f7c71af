// Part of the host stand-in: creates plug-ins named in metadata.
package standin;

public final class Plugins {
    private Plugins() {
    }

    public static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create plug-in " + className, e);
        }
    }
}
