package demo;

import org.springframework.stereotype.Component;

@Component
public class Greeter {
}
