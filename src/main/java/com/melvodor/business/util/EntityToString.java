/*
 * Builds a debug string of an object's declared fields by reflection. When the superclass's fully
 * qualified name contains "entity", that superclass is rendered first, recursively, inside angle
 * brackets.
 */
package com.melvodor.business.util;

import java.lang.reflect.Field;

public class EntityToString {
    public static String getString(Object entity, Class<?> myclass) {
        String str = "";
        str += myclass.getSimpleName() + ":";
        if (myclass.getSuperclass().getName().indexOf("entity") >= 0) {
            str += "\n<" + getString(entity, myclass.getSuperclass()) + ">,\n";
        }
        Field[] fieldlist = myclass.getDeclaredFields();
        for (int i = 0; i < fieldlist.length; i++) {
            Field fd = fieldlist[i];
            fd.setAccessible(true);
            try {
                // A field whose value cannot be read is skipped silently.
                str += fd.getName() + "=" + fd.get(entity) + ",\n";
            } catch (Exception ex) {

            }
        }
        // drop the trailing ",\n"
        if (str.indexOf(",") >= 0) {
            // Example: a class Foo with fields a=1 and b=2 gives "Foo:a=1,\nb=2"; with no fields
            // there is no comma, so "Foo:" is left unchanged.
            str = str.substring(0, str.length() - 2);
        }

        return str;
    }
}
