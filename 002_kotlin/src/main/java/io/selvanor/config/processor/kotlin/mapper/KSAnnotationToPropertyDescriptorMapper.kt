/*
 * Builds a set of PropertyDescription values from the annotations on a KSP symbol, keeping only
 * PropertyDescription annotations and reading their arguments by name.
 */
package io.selvanor.config.processor.kotlin.mapper

import com.google.devtools.ksp.symbol.KSAnnotated
import com.google.devtools.ksp.symbol.KSAnnotation

import io.selvanor.config.api.PropertyDescription
import io.selvanor.config.processor.kotlin.extension.get

class KSAnnotationToPropertyDescriptorMapper : Mapper<KSAnnotated, Set<PropertyDescription>> {

  override fun map(model: KSAnnotated): Set<PropertyDescription> {
    return model.annotations
      .filter { it.isPropertyDescription() }
      .map { it.arguments }
      .map {
        // A null key, group, type, description or label makes its non-null cast throw; only
        // required, multi and example fall back to the annotation class's defaults, and example is
        // turned into a set.
        PropertyDescription(
          key = it["key"].value as String,
          group = it["group"].value as String,
          type = it["type"].value as String,
          required = it["required"].value as Boolean?
            ?: io.selvanor.config.api.annotation.PropertyDescription.REQUIRED_DEFAULT,
          multi = it["multi"].value as Boolean?
            ?: io.selvanor.config.api.annotation.PropertyDescription.MULTI_DEFAULT,
          description = it["description"].value as String,
          label = it["label"].value as String,
          example = (it["example"].value as Collection<String>?
            ?: io.selvanor.config.api.annotation.PropertyDescription.EXAMPLE_DEFAULT).toSet()
        )
      }
      .toSet()
  }

  private fun KSAnnotation.isPropertyDescription(): Boolean {
    // Matches by name, since KSP symbols are not loaded classes; a null qualified name never
    // matches.
    return this.annotationType.resolve().declaration.qualifiedName?.asString() ==
        io.selvanor.config.api.annotation.PropertyDescription::class.java.canonicalName
  }
}
