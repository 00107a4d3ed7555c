package io.selvanor.config.api.annotation

/**
 * Marks a class that becomes one schema type, keyed by [key] or, when it is blank, by the class's simple name.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class ConfigType(
    val key: String = "",
)
