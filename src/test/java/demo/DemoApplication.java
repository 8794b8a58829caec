package demo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@SpringBootApplication
public class DemoApplication {
  public static void main(String[] args) {
    SpringApplication.run(DemoApplication.class, args);
  }
}

@Component
class Greeter {
}

class Greeting {
}

@Configuration
class DemoConfiguration {
  @Bean
  @ConditionalOnProperty("demo.enabled")
  Greeting greeting() {
    return new Greeting();
  }

  @Configuration
  @ConditionalOnMissingBean(Greeter.class)
  static class Inner {
  }
}
