/*
 * Adds a live-bean gutter icon to class declarations that are Spring beans, but only while live
 * bean models exist for the element. annotate keeps only identifiers whose UAST parent is a class
 * and picks the anchor: the name of a Spring Boot application or auto-configuration annotation if
 * present, otherwise the identifier itself. annotateClass then either filters runtime beans
 * against the class's JAM bean or, without one, offers every valid bean the class info resolves
 * and accepts any live bean.
 */
package com.intellij.spring.boot.run.lifecycle.beans.gutter

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.jam.JamService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.spring.gutter.BeanClassLineMarker
import com.intellij.spring.java.SpringJavaClassInfo
import com.intellij.spring.model.jam.JamPsiMemberSpringBean
import com.intellij.spring.model.utils.SpringCommonUtils
import com.intellij.spring.runtime.SpringRuntimeBean
import com.intellij.spring.runtime.SpringRuntimeResourceContext
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.UClass
import org.jetbrains.uast.getAsJavaPsiElement
import org.jetbrains.uast.getUParentForIdentifier
import org.jetbrains.uast.namePsiElement
import org.jetbrains.uast.toUElement
import java.util.function.BiPredicate

class RuntimeBeanClassLineMarker : BeanClassLineMarker {

  override fun annotate(
    psiClass: PsiClass,
    psiElement: PsiElement,
    result: MutableCollection<in LineMarkerInfo<*>>,
  ) {
    // Cheap gate first, so the UAST and JAM work below runs only when live bean data is present.
    if (!LiveBeansNavigationHandler.hasLiveBeansModels<PsiClass>(psiElement)) return

    // Any other parent, such as a method or field, gets no marker here.
    when (val uElementToProcess = getUParentForIdentifier(psiElement)) {
      is UClass -> {
        val nameIdentifierToProcess = adjustNameIdentifier(psiClass) ?: psiElement

        annotateClass(nameIdentifierToProcess, uElementToProcess, result)
      }
    }
  }


  // Anchors the marker on the Spring Boot application annotation when the class has one.
  private fun adjustNameIdentifier(psiClass: PsiClass): PsiElement? {
    // Yields null when neither annotation is found, so annotate falls back to the class
    // identifier.
    return AnnotationUtil.findAnnotation(psiClass, "org.springframework.boot.autoconfigure.SpringBootApplication",
                                         "org.springframework.boot.autoconfigure.EnableAutoConfiguration")?.toUElement(UAnnotation::class.java).namePsiElement
  }

  private fun annotateClass(
    nameIdentifier: PsiElement,
    uClass: UClass,
    result: MutableCollection<in LineMarkerInfo<*>>,
  ) {
    val element = uClass.getAsJavaPsiElement(PsiClass::class.java) ?: return
    if (!SpringCommonUtils.isSpringBeanCandidateClass(element)) return

    val springBean = JamService.getJamService(element.project)
      .getJamElement(JamPsiMemberSpringBean.PSI_MEMBER_SPRING_BEAN_JAM_KEY, element)

    if (springBean != null) {
      // A live bean without a resource never matches; one whose resource has a description must
      // match this class before the bean's own class check decides.
      val beanMatcher = BiPredicate<SpringRuntimeBean, SpringRuntimeResourceContext> { liveBean, _ ->
        val resource = liveBean.resource ?: return@BiPredicate false

        if (resource.hasDescription() && !resource.matchesClass(element, true)) return@BiPredicate false

        liveBean.matches(element)
      }

      LiveBeansNavigationHandler.addLiveBeansGutterIcon(listOf(springBean), beanMatcher, nameIdentifier, false, result)
    }
    else {
      // Invalid beans are dropped, and no icon is added when none remain.
      SpringJavaClassInfo.getSpringJavaClassInfo(element)
        .resolve()
        .beans
        .mapNotNull { if (it.isValid) it.springBean else null }
        .let { if (it.isNotEmpty()) LiveBeansNavigationHandler.addLiveBeansGutterIcon(it, { _, _ -> true }, nameIdentifier, false, result) }
    }
  }
}
