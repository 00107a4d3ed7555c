/*
 * Source-only annotation with the same fields as the property description data class, with its
 * defaults kept as named constants.
 */
package io.selvanor.config.api.annotation

/**
 * Annotation to describe configuration properties.
 */

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class PropertyDescription(
    val key: String,
    val group: String,
    val type: String,
    val required: Boolean = REQUIRED_DEFAULT,
    val multi: Boolean = MULTI_DEFAULT,
    val description: String,
    val label: String,
    val example: Array<String> = [],
) {
    /**
     * These constants equal the data class defaults; SOURCE retention drops the annotation after
     * compilation, so only source processing can read it.
     */
    companion object {
        const val REQUIRED_DEFAULT = false
        const val MULTI_DEFAULT = false

        val EXAMPLE_DEFAULT = emptySet<String>()
    }
}
