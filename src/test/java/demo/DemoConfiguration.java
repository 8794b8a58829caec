package demo;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DemoConfiguration {
  @Bean
  @ConditionalOnProperty("demo.enabled")
  public Greeting greeting() {
    return new Greeting();
  }

  @Configuration
  @ConditionalOnMissingBean(Greeter.class)
  static class Inner {
  }
}
