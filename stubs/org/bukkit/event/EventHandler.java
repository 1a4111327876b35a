package org.bukkit.event;

import java.lang.annotation.*;

/** Stand-in for the server API: marks a listener's method that takes an event. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler
{
}
