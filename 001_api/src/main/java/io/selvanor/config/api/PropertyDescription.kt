/*
 * Describes one configuration property; key, group, type, description and label have no defaults
 * and must always be given.
 */
package io.selvanor.config.api

data class PropertyDescription(
    val key: String,
    val group: String,
    val type: String,
    val required: Boolean = false,
    val multi: Boolean = false,
    val description: String,
    val label: String,
    val example: Set<String> = emptySet()
)
