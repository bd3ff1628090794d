/*
 * Presents a TemplateSequenceModel as a collection model, answering size and emptiness by asking
 * the wrapped sequence on each call. The constructor rejects a null sequence through
 * NullArgumentException.check.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;
import freemarker.template.utility.NullArgumentException;

public class WrappedSequence extends BaseCollectionModel {
   public final TemplateSequenceModel sequence;
   public WrappedSequence(ObjectWrapper wrapper, TemplateSequenceModel sequenceModel){
      super(wrapper, true);
      NullArgumentException.check(sequenceModel);
      this.sequence=sequenceModel;
   }

   @Override
   public boolean isEmpty()throws TemplateModelException{
      return this.sequence.size()==0;
   }
   @Override
   public int size() throws TemplateModelException{
      return this.sequence.size();
   }

   @Override
   public WrappedSequence copy(){
      // Returns this same instance rather than a new one, so any copy shares the wrapped sequence.
      return this;
   }

}
