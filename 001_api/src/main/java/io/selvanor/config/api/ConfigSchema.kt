/*
 * Groups a schema's property descriptions together with its set of property types.
 */
package io.selvanor.config.api

data class ConfigSchema(
    val properties: Set<PropertyDescription>,
    val types: Set<PropertyType>
)
