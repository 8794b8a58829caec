// Stand-in for the host's API.
package com.intellij.pom

interface Navigatable
