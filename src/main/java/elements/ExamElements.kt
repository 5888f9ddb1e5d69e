/*
 * Empty descriptor types for exam elements; none of them carries any data.
 */
package elements

// The element descriptors that ExamEventListener's callbacks name.

interface ExamElement

class ElementStyle

class ElementPosition

class ElementFormat

class ElementRange
