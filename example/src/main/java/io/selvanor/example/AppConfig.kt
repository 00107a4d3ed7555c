/*
 * Shows how a consumer annotates classes: described properties on an abstract base reach both a
 * schema class and a type through inheritance, while an undescribed property stays out.
 */
package io.selvanor.example

import io.selvanor.config.api.BOOLEAN_KEY
import io.selvanor.config.api.INT_KEY
import io.selvanor.config.api.STRING_KEY
import io.selvanor.config.api.URI_KEY
import io.selvanor.config.api.annotation.ConfigSchema
import io.selvanor.config.api.annotation.ConfigType
import io.selvanor.config.api.annotation.PropertyDescription

/**
 * A consumer's configuration. The schema lists the described properties of AppConfig, the inherited
 * "enabled" included, and two types: "datasource" and RetryPolicy.
 */
abstract class ServiceSettings {
    @PropertyDescription(
        key = "service.enabled", group = "service", type = BOOLEAN_KEY,
        description = "Whether the service starts.", label = "Enabled",
    )
    val enabled: Boolean = true
}

/**
 * Only this class is a schema, so its records, not those of the two types, fill the schema's
 * properties.
 */
@ConfigSchema
class AppConfig : ServiceSettings() {
    @PropertyDescription(
        key = "app.name", group = "app", type = STRING_KEY, required = true,
        description = "Name the application reports.", label = "Name", example = ["orders", "billing"],
    )
    val name: String = ""

    @PropertyDescription(
        key = "app.endpoints", group = "app", type = URI_KEY, multi = true,
        description = "Endpoints the application calls.", label = "Endpoints",
    )
    val endpoints: List<String> = emptyList()

    // Not described, so not in the schema.
    val cache: Map<String, String> = emptyMap()
}

/**
 * Keyed "datasource" by its explicit key; it also inherits service.enabled from ServiceSettings.
 */
@ConfigType(key = "datasource")
class DataSourceConfig : ServiceSettings() {
    @PropertyDescription(
        key = "datasource.url", group = "datasource", type = URI_KEY, required = true,
        description = "JDBC URL of the database.", label = "URL",
    )
    val url: String = ""
}

/**
 * Blank key, so this type is keyed by its simple name, RetryPolicy; with no superclass it holds
 * only retry.attempts.
 */
@ConfigType
class RetryPolicy {
    @PropertyDescription(
        key = "retry.attempts", group = "retry", type = INT_KEY,
        description = "How often a call is tried.", label = "Attempts", example = ["3"],
    )
    val attempts: Int = 3
}
