package org.neo4j.connectors.kafka.sink.strategy.pattern;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link PatternParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface PatternParserVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link PatternParser#pattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPattern(PatternParser.PatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#cypherPattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCypherPattern(PatternParser.CypherPatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#simplePattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimplePattern(PatternParser.SimplePatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#cypherNodePattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCypherNodePattern(PatternParser.CypherNodePatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#simpleNodePattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimpleNodePattern(PatternParser.SimpleNodePatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#nodeLabels}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNodeLabels(PatternParser.NodeLabelsContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#labelOrRelType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLabelOrRelType(PatternParser.LabelOrRelTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#properties}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProperties(PatternParser.PropertiesContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#propertySelector}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPropertySelector(PatternParser.PropertySelectorContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#propSelector}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPropSelector(PatternParser.PropSelectorContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#propertyKeyNameOrAlias}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPropertyKeyNameOrAlias(PatternParser.PropertyKeyNameOrAliasContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#aliasedPropertyKeyName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAliasedPropertyKeyName(PatternParser.AliasedPropertyKeyNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#cypherRelationshipPattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCypherRelationshipPattern(PatternParser.CypherRelationshipPatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#leftArrow}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLeftArrow(PatternParser.LeftArrowContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#arrowLine}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrowLine(PatternParser.ArrowLineContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#rightArrow}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRightArrow(PatternParser.RightArrowContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#simpleRelationshipPattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimpleRelationshipPattern(PatternParser.SimpleRelationshipPatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#propertyKeyName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPropertyKeyName(PatternParser.PropertyKeyNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#symbolicNameString}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSymbolicNameString(PatternParser.SymbolicNameStringContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#escapedSymbolicNameString}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEscapedSymbolicNameString(PatternParser.EscapedSymbolicNameStringContext ctx);
	/**
	 * Visit a parse tree produced by {@link PatternParser#unescapedSymbolicNameString}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnescapedSymbolicNameString(PatternParser.UnescapedSymbolicNameStringContext ctx);
}
