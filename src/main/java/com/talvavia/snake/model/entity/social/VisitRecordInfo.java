/*
 * A visit record that carries only the fields inherited from Person.
 */
package com.talvavia.snake.model.entity.social;

import com.talvavia.snake.model.entity.baseEntity.Person;

public class VisitRecordInfo extends Person {

}
