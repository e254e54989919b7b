// Replacement for Bypass (markdown to Android spans; no registry serves it): parses with commonmark and renders into styled spans.
package in.uncod.android.bypass;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;

/**
 * Parses with commonmark and walks the resulting node tree to build spans, where the Bypass
 * library parses markdown in native code.
 */
public class Bypass {
    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};

    private final Parser parser = Parser.builder().build();

    /**
     * The context is ignored here, while Bypass reads display metrics from it to size its
     * horizontal rules and indents.
     */
    public Bypass(Context context) {
    }

    /**
     * Renders markdown into text with spans: bold, italic, links, headings, code, quotes and
     * lists. The result is a SpannedString.
     */
    public CharSequence markdownToSpannable(String markdown) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        parser.parse(markdown).accept(new SpanRenderer(out));
        int end = out.length();
        while (end > 0 && out.charAt(end - 1) == '\n')
            end--;
        out.delete(end, out.length());
        return new SpannedString(out);
    }

    private static final class SpanRenderer extends AbstractVisitor {
        private final SpannableStringBuilder out;
        private int listDepth = 0;

        SpanRenderer(SpannableStringBuilder out) {
            this.out = out;
        }

        private void span(Object span, int start) {
            if (out.length() > start)
                out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /** Separates a block from the text before it: a blank line, or one line break inside a list item. */
        private void startBlock(Node block) {
            if (out.length() == 0)
                return;
            Node parent = block.getParent();
            int newlines;
            if (parent instanceof ListItem)
                newlines = (block == parent.getFirstChild()) ? 0 : 1;
            else if (block instanceof ListItem)
                newlines = 1;
            else
                newlines = 2;
            int have = 0;
            while (have < out.length() && out.charAt(out.length() - 1 - have) == '\n')
                have++;
            for (int i = have; i < newlines; i++)
                out.append('\n');
        }

        @Override
        public void visit(Paragraph paragraph) {
            startBlock(paragraph);
            visitChildren(paragraph);
        }

        @Override
        public void visit(Heading heading) {
            startBlock(heading);
            int start = out.length();
            visitChildren(heading);
            int level = Math.max(1, Math.min(heading.getLevel(), HEADING_SIZES.length));
            span(new RelativeSizeSpan(HEADING_SIZES[level - 1]), start);
            span(new StyleSpan(Typeface.BOLD), start);
        }

        @Override
        public void visit(BlockQuote blockQuote) {
            startBlock(blockQuote);
            int start = out.length();
            visitChildren(blockQuote);
            span(new QuoteSpan(), start);
        }

        @Override
        public void visit(BulletList bulletList) {
            startBlock(bulletList);
            listDepth++;
            for (Node item = bulletList.getFirstChild(); item != null; item = item.getNext()) {
                startBlock(item);
                indent();
                out.append("\u2022 ");
                visitChildren(item);
            }
            listDepth--;
        }

        @Override
        public void visit(OrderedList orderedList) {
            startBlock(orderedList);
            listDepth++;
            int number = orderedList.getStartNumber();
            for (Node item = orderedList.getFirstChild(); item != null; item = item.getNext()) {
                startBlock(item);
                indent();
                out.append(String.valueOf(number++)).append(orderedList.getDelimiter()).append(' ');
                visitChildren(item);
            }
            listDepth--;
        }

        private void indent() {
            for (int i = 1; i < listDepth; i++)
                out.append("    ");
        }

        @Override
        public void visit(FencedCodeBlock codeBlock) {
            codeBlock(codeBlock, codeBlock.getLiteral());
        }

        @Override
        public void visit(IndentedCodeBlock codeBlock) {
            codeBlock(codeBlock, codeBlock.getLiteral());
        }

        private void codeBlock(Node block, String literal) {
            startBlock(block);
            int start = out.length();
            out.append(literal.endsWith("\n") ? literal.substring(0, literal.length() - 1) : literal);
            span(new TypefaceSpan("monospace"), start);
        }

        @Override
        public void visit(HtmlBlock htmlBlock) {
            startBlock(htmlBlock);
            out.append(htmlBlock.getLiteral());
        }

        @Override
        public void visit(ThematicBreak thematicBreak) {
            // Only separates blocks and draws nothing, where Bypass renders a horizontal rule
            // span.
            startBlock(thematicBreak);
        }

        @Override
        public void visit(Text text) {
            out.append(text.getLiteral());
        }

        @Override
        public void visit(Emphasis emphasis) {
            int start = out.length();
            visitChildren(emphasis);
            span(new StyleSpan(Typeface.ITALIC), start);
        }

        @Override
        public void visit(StrongEmphasis strongEmphasis) {
            int start = out.length();
            visitChildren(strongEmphasis);
            span(new StyleSpan(Typeface.BOLD), start);
        }

        @Override
        public void visit(Link link) {
            int start = out.length();
            visitChildren(link);
            if (out.length() == start)
                out.append(link.getDestination());
            span(new URLSpan(link.getDestination()), start);
        }

        @Override
        public void visit(Code code) {
            int start = out.length();
            out.append(code.getLiteral());
            span(new TypefaceSpan("monospace"), start);
        }

        @Override
        public void visit(HtmlInline htmlInline) {
            out.append(htmlInline.getLiteral());
        }

        @Override
        public void visit(SoftLineBreak softLineBreak) {
            out.append('\n');
        }

        @Override
        public void visit(HardLineBreak hardLineBreak) {
            out.append('\n');
        }
    }
}
