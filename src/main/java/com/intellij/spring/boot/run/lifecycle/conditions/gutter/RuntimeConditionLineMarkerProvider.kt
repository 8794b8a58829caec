/*
 * Adds gutter icons to condition annotations on classes and methods. Each icon shows whether one
 * condition matched in a running Spring Boot application whose conditions endpoint has data. The
 * list-based collectNavigationMarkers checks once per pass that the project has the Spring Boot
 * library and at least one loaded conditions model. Only then does it delegate to the per-element
 * overload. That overload finds the annotation's declaration, builds its lookup key and condition
 * class names, and adds one marker per matching outcome. Clicking a marker copies the outcome
 * message and shows a fading balloon.
 */
package com.intellij.spring.boot.run.lifecycle.conditions.gutter

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.codeInsight.hint.HintUtil
import com.intellij.icons.AllIcons
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.semantic.SemService
import com.intellij.spring.boot.SpringBootApiBundle
import com.intellij.spring.boot.SpringBootIconService
import com.intellij.spring.boot.library.SpringBootLibraryUtil
import com.intellij.spring.boot.model.autoconfigure.conditions.jam.ConditionalOnJamElement
import com.intellij.spring.boot.run.SpringBootRunBundle
import com.intellij.spring.boot.run.icons.SpringBootRunIcons
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManager
import com.intellij.spring.boot.run.lifecycle.conditions.conditionsEndpoint
import com.intellij.spring.gutter.groups.SpringGutterIconBuilder
import com.intellij.ui.awt.RelativePoint
import java.awt.datatransfer.StringSelection
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JWindow
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.getContainingDeclaration
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.getUParentForAnnotationIdentifier

internal class RuntimeConditionLineMarkerProvider : RelatedItemLineMarkerProvider() {
  override fun getId(): String = "RuntimeConditionLineMarkerProvider"

  override fun getName(): String = SpringBootApiBundle.message("runtime.conditions.gutter.icon.name")

  override fun getIcon(): Icon = SpringBootIconService.getInstance().getIconWithOverlay(AllIcons.Nodes.Unknown)

  override fun collectNavigationMarkers(
    elements: List<PsiElement>,
    result: MutableCollection<in RelatedItemLineMarkerInfo<*>>,
    forNavigation: Boolean
  ) {
    // Only the first element is used, to reach the project; an empty list yields no markers.
    val element = elements.firstOrNull() ?: return
    if (!SpringBootLibraryUtil.hasSpringBootLibrary(element.project)) return
    // These project-wide checks run once per pass instead of once per element.
    if (!element.project.hasRuntimeConditionsModels()) return
    super.collectNavigationMarkers(elements, result, forNavigation)
  }

  override fun collectNavigationMarkers(
    element: PsiElement,
    result: MutableCollection<in RelatedItemLineMarkerInfo<*>>
  ) {
    // Only annotation identifiers produce markers; any other element returns here.
    val uAnnotation = getUParentForAnnotationIdentifier(element) as? UAnnotation ?: return
    val uDeclaration = uAnnotation.getContainingDeclaration() ?: return
    // The key matches the endpoint's outcome map: "Outer.Inner" for a class, "Outer.Inner#method"
    // for a method; other declarations get no markers.
    val name = getName(uDeclaration) ?: return
    val conditionNames = getConditionNames(uAnnotation, uDeclaration)
    val springBootApplicationInfos = SpringBootApplicationLifecycleManager.getInstance(element.project).springBootApplicationInfos
    // One marker is added per condition, application and matching outcome, so two running
    // applications that both report a condition put two icons on the same annotation.
    conditionNames.forEach { condition ->
      springBootApplicationInfos.forEach { springBootApplicationInfo ->
        val conditions = springBootApplicationInfo.getEndpointData(conditionsEndpoint).value ?: return@forEach
        conditions.outcomes[name]?.forEach outcomes@{ outcome ->
          if (outcome.condition != condition) return@outcomes
          result.add(
            SpringGutterIconBuilder.createBuilder(getIcon(outcome.matched))
              .setTooltipTitle(springBootApplicationInfo.runProfile.name)
              .setTooltipText("${outcome.condition}: ${outcome.message}")
              .setAlignment(SpringGutterIconBuilder.DEFAULT_GUTTER_ICON_ALIGNMENT)
              .setTargets(emptyList())
              .createLineMarkerInfo(element, getCopyNavigationHandler(outcome.message))
          )
        }
      }
    }
  }

  private fun Project.hasRuntimeConditionsModels() =
    SpringBootApplicationLifecycleManager.getInstance(this).springBootApplicationInfos.any {
      it.getEndpointData(conditionsEndpoint).value != null
    }

  /**
   * Matched outcomes get the success icon; unmatched ones get the error icon.
   */
  private fun getIcon(matched: Boolean): Icon = if (matched) {
    SpringBootRunIcons.Gutter.LiveSuccess
  } else {
    SpringBootRunIcons.Gutter.LiveError
  }

  /**
   * For example, method foo in class Inner nested in Outer gives "Outer.Inner#foo".
   */
  private fun getName(uElement: UElement) = when (uElement) {
    is UClass -> uElement.javaPsi.getClassName()
    is UMethod -> uElement.getContainingUClass()?.javaPsi?.getClassName()?.let { "$it#${uElement.name}" }
    else -> null
  }

  private fun getConditionNames(uAnnotation: UAnnotation, uDeclaration: UDeclaration): List<String> {
    val qualifiedName = uAnnotation.qualifiedName ?: return emptyList()
    val psiElement = uDeclaration.sourcePsi ?: return emptyList()
    // For a plain @Conditional, the conditions are read from the annotated declaration itself. For
    // any other annotation, its class is resolved in the declaration's scope and read from there,
    // so an unresolvable annotation yields no names.
    val conditionElement = if (qualifiedName == "org.springframework.context.annotation.Conditional") {
      psiElement
    } else {
      JavaPsiFacade.getInstance(psiElement.project).findClass(qualifiedName, psiElement.resolveScope) ?: return emptyList()
    }
    val condition = SemService.getSemService(psiElement.project)
                      .getSemElement(ConditionalOnJamElement.BASE_CONDITIONAL_JAM_ELEMENT_KEY, conditionElement)
                    ?: return emptyList()
    // Condition classes without a name are dropped rather than failing the whole list.
    return condition.conditions.mapNotNull { it.getClassName() }
  }

  // Short class name prefixed with its outer classes, e.g. Outer.Inner
  private fun PsiClass?.getClassName(): String? {
    var className = this?.name ?: return null
    var clazz = this.containingClass
    // Each pass of this loop prepends one enclosing class, so Inner inside Middle inside Outer
    // becomes "Outer.Middle.Inner".
    while (clazz != null) {
      className = "${clazz.name}.$className"
      clazz = clazz.containingClass
    }
    return className
  }

  private fun getCopyNavigationHandler(text: String) =
    GutterIconNavigationHandler<PsiElement> { e, _ ->
      CopyPasteManager.getInstance().setContents(StringSelection(text))
      val label: JComponent = HintUtil.createInformationLabel(SpringBootRunBundle.message("spring.boot.application.endpoints.conditions.copied"))
      // The balloon is anchored at the click's screen location.
      val point = RelativePoint.fromScreen(e.locationOnScreen)
      // It opens to the right when the click came from a JWindow, and above the point otherwise.
      val position = if (e.component is JWindow) Balloon.Position.atRight else Balloon.Position.above
      // The balloon fades out after 3000 ms and needs no dismissal.
      JBPopupFactory.getInstance()
        .createBalloonBuilder(label)
        .setFadeoutTime(3000)
        .setFillColor(HintUtil.getInformationColor())
        .createBalloon()
        .show(point, position)
    }
}
