/*
 * Adds gutter markers that show which beans of running applications match a Spring bean in the
 * editor. It reads beans endpoint data that each registered application has already computed,
 * without triggering a computation. It keeps the beans that the matcher accepts and whose type
 * matches a given bean class, and picks an active or inactive icon and tooltip from the result. A
 * click lists the bean names in a balloon.
 */
package com.intellij.spring.boot.run.lifecycle.beans.gutter

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.*
import com.intellij.psi.PsiElement
import com.intellij.spring.boot.run.SpringBootRunBundle
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManager
import com.intellij.spring.boot.run.lifecycle.beans.beansEndpoint
import com.intellij.spring.java.CommonSpringBean
import com.intellij.spring.runtime.*
import com.intellij.ui.awt.RelativePoint
import java.util.function.BiPredicate
import javax.swing.JLabel

object LiveBeansNavigationHandler {
  /**
   * True as soon as any running application has beans data, even when none of its beans match this
   * element.
   */
  fun <T : PsiElement> hasLiveBeansModels(element: PsiElement) = liveBeansModels(element.project).isNotEmpty()

  fun addLiveBeansGutterIcon(springBeans: Collection<CommonSpringBean>, matcher: BiPredicate<SpringRuntimeBean, SpringRuntimeResourceContext>,
                             identifier: PsiElement, autowired: Boolean, result: MutableCollection<in LineMarkerInfo<*>>) {
    // Gives one list of contexts per application; flatten merges them, so beans from several
    // applications and contexts are listed together.
    val beans = liveBeansModels(identifier.project).flatten().flatMap { context ->
      context.beans.filter { bean -> matcher.test(bean, context) && springBeans.any { bean.matches(it.beanClass) } }
    }
    val icon = if (beans.isEmpty()) if (autowired) SPRING_AUTOWIRED_MERGED_INACTIVE_RUNTIME_ICON else SPRING_MERGED_INACTIVE_RUNTIME_ICON
    else if (autowired) SPRING_AUTOWIRED_MERGED_RUNTIME_ICON else SPRING_MERGED_RUNTIME_ICON
    val tooltip = if (beans.isEmpty()) SpringBootRunBundle.message("spring.boot.application.no.live.beans")
    else SpringBootRunBundle.message("spring.boot.application.live.beans", beans.joinToString())
    result.add(LineMarkerInfo(identifier, icon, tooltip) { e, _ ->
      val point = RelativePoint.fromScreen(e.locationOnScreen)
      val names = prepareRuntimeDependencies(point, null) { beans.joinToString("<br>") }
      JBPopupFactory.getInstance().createBalloonBuilder(JLabel("<html>$names")).createBalloon().show(point, Balloon.Position.above)
    })
  }

  private fun liveBeansModels(project: Project) =
    SpringBootApplicationLifecycleManager.getInstance(project).springBootApplicationInfos.mapNotNull { it.getEndpointData(beansEndpoint).value }
}
