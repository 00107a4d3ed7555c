/*
 * Names a property type by key and holds the property descriptions that belong to it.
 */
package io.selvanor.config.api

data class PropertyType(
    val key: String,
    val properties: Set<PropertyDescription>
)
