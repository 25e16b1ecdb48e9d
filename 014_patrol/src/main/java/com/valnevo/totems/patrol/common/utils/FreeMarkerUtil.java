package com.valnevo.totems.patrol.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.ArrayList;
import java.util.List;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;

/**
 * FreeMarker helpers of the report step: the templates folder and its configuration.
 */
public class FreeMarkerUtil {

    /** The report templates shipped on the classpath under templates/. */
    private static final String[] FTL_ARRAY = {"template.html", "index.css"};

    /**
     * Copies the report templates from the classpath into the folder templates/ under dir and
     * returns that folder.
     */
    public static String createFtlFileByFtlArray(String dir) throws IOException {
        File target = new File(dir, "templates");
        target.mkdirs();
        for (String name : FTL_ARRAY) {
            try (InputStream in = FreeMarkerUtil.class.getClassLoader().getResourceAsStream("templates/" + name)) {
                if (in != null) {
                    Files.copy(in, new File(target, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.getPath();
    }

    /**
     * A configuration that loads templates from this folder, and those the folder lacks from the
     * templates shipped on the classpath.
     */
    public static Configuration getConfiguration(String dir) throws IOException {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_31);
        List<TemplateLoader> loaders = new ArrayList<>();
        File folder = new File(dir);
        if (folder.isDirectory()) {
            loaders.add(new FileTemplateLoader(folder));
        }
        loaders.add(new ClassTemplateLoader(FreeMarkerUtil.class, "/templates/"));
        configuration.setTemplateLoader(new MultiTemplateLoader(loaders.toArray(new TemplateLoader[0])));
        configuration.setDefaultEncoding("UTF-8");
        return configuration;
    }
}
