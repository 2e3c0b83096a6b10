/*
 * Kotlin Function0 that AppDataBase's lazy holder invokes to build the database through the
 * companion's accessor. super(0) records its arity of zero.
 */
package com.norrovex.app.room;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AppDataBaseInitializer extends Lambda<AppDataBase> implements Function0<AppDataBase> {
    public static final AppDataBaseInitializer INSTANCE = new AppDataBaseInitializer();

    @Override
    public final AppDataBase invoke() {
        return AppDataBase.companion.access$buildDatabase(AppDataBase.companion);
    }

    AppDataBaseInitializer() {
        super(0);
    }
}
