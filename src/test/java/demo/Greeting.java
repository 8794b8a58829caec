package demo;

public class Greeting {
}
