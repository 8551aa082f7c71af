// Stand-in for the host's FreeMarker helper: hands on to org.freemarker (templates from the class path or text).
package kd.hr.hbp.business.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

public class FreemarkerUtil {
    private final Configuration cfg = new Configuration(Configuration.VERSION_2_3_32);

    public FreemarkerUtil(Class<?> clazz, String basePackagePath) {
        cfg.setClassForTemplateLoading(clazz, basePackagePath.isEmpty() ? "/" : basePackagePath);
        cfg.setDefaultEncoding("UTF-8");
    }

    public String processWithTemplateString(Map<String, Object> dataModel, String templateText) throws Exception {
        Template template = new Template("inline", new StringReader(templateText), cfg);
        StringWriter out = new StringWriter();
        template.process(dataModel, out);
        return out.toString();
    }
}
