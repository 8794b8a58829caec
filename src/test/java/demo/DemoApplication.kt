/*
 * A small Spring Boot application: main starts the context, Greeter is a component, Greeting is a
 * bean only when property demo.enabled is set and not false, and Inner applies only when there is
 * no Greeter bean.
 */
package demo

import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.autoconfigure.condition.*
import org.springframework.context.annotation.*
import org.springframework.stereotype.Component

@SpringBootApplication
open class DemoApplication

fun main(args: Array<String>) {
  SpringApplication.run(DemoApplication::class.java, *args)
}

@Component
class Greeter

class Greeting

@Configuration
open class DemoConfiguration {
  @Bean
  @ConditionalOnProperty("demo.enabled")
  open fun greeting() = Greeting()

  @Configuration
  @ConditionalOnMissingBean(Greeter::class)
  open class Inner
}
