/*
 * Empty class with no fields or methods.
 */
package galvorix.controller;

public class Controller {
}
