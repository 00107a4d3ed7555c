package io.selvanor.config.api.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Annotation to describe configuration properties and properties.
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
     * Annotation parameter defaults must be compile-time constants, so these are const.
     */
    companion object {
        const val REQUIRED_DEFAULT = false
        const val MULTI_DEFAULT = false

        /**
         * This cannot be const and matches the api class's empty example set.
         */
        val EXAMPLE_DEFAULT = emptySet<String>()
    }
}
