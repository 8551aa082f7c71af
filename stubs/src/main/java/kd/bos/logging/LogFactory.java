// Stand-in for the host's log factory.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            private void out(String level, String msg, Throwable t) {
                System.err.println(level + " " + type.getSimpleName() + ": " + msg);
                if (t != null && System.getProperty("standin.trace") != null) {
                    t.printStackTrace();
                }
            }

            // Info messages are dropped here, unlike the host's log, which records them.
            @Override
            public void info(String msg) {
            }

            @Override
            public void info(String format, Object... args) {
            }

            @Override
            public void warn(String msg) {
                out("WARN", msg, null);
            }

            // The arguments are ignored here, so the message prints with its placeholders
            // unfilled, whereas the host's log fills them in.
            @Override
            public void warn(String format, Object... args) {
                out("WARN", format, null);
            }

            @Override
            public void error(String msg) {
                out("ERROR", msg, null);
            }

            @Override
            public void error(String msg, Throwable t) {
                out("ERROR", msg, t);
            }

            @Override
            public void error(String format, Object... args) {
                out("ERROR", format + " " + java.util.Arrays.toString(args), null);
            }

            @Override
            public void error(Throwable t) {
                out("ERROR", String.valueOf(t), t);
            }
        };
    }
}
