package io.selvanor.config.api.annotation

/**
 * Marks a class whose properties annotated with [PropertyDescription] go into the schema's properties.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class ConfigSchema
