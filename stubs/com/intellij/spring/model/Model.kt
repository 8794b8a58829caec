// Stand-in for the host's Spring support API.
package com.intellij.spring.model

import com.intellij.psi.PsiClass

interface CommonSpringBean { val beanClass: PsiClass }
class SpringBeanPointer(val springBean: CommonSpringBean, val isValid: Boolean = true)
